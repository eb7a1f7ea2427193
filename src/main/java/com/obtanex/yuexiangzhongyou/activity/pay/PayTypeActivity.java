/*
 * Lets the user pick WeChat or Alipay for a fuel order and starts the payment. initData reads the
 * order details from the Intent and the stored userId, shows the amount, and calls getPayType.
 * When the server answers, getPayType reveals the offered rows and preselects one. The pay button
 * then creates the order through getWXOrderInfo (payType 1) or getReqOrderInfo (payType 2). WeChat
 * gets a PayReq built from the order's qrCode JSON, while Alipay opens a web page at the qrCode
 * URL. initData relies on payManager and sp set in setRootView and on the views found in
 * initWidget, so those two must run first.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obtanex.yuexiangzhongyou.AppContext;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.AppPayTypeModel;
import com.obtanex.yuexiangzhongyou.model.OrderModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.WXQRCodeModel;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

import java.util.Arrays;
import java.util.List;

public class PayTypeActivity extends BaseActivity {

    private HeaderViewDate title;
    private RelativeLayout relPayTypeZhifubao, relPayTypeWeChat;
    private ImageView ivSelectZhifubao, ivSelectWeChat;
    private TextView gotoPay;
    //    支付类型，1是微信，2是支付宝
    private int payType = 0;
    /**
     * appType stays 0 and is only sent to getPayType.
     */
    private int userId, siteId, appType = 0;
    private PayManager payManager;
    private SharedPreferences sp;
    private String selectOilNo, selectGunNo, selectCarNo;
    private TextView tvPayMoney, tvPayMoneyUp;
    /**
     * realMoney is the display string shown in both amount views, while realPayMoney is the number
     * sent with each order request.
     */
    private String realMoney;
    private double realPayMoney;
    /**
     * Every order request parses totalMoney with Double.valueOf, which throws if the extra is
     * missing or not numeric.
     */
    private String totalMoney;
    /**
     * cardPackageId and customerCarId are -1 when the Intent does not carry them, and are passed
     * on to the server as they are.
     */
    private int cardPackageId;
    private int customerCarId;
    private String sourceName;
    private AppPayTypeModel appPayTypeModel;
    /**
     * This is built during construction, before the activity has a context, so it takes the
     * application. registerApp is called again right before each sendReq.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID", false);
    /**
     * deviceType stays 0 and is only sent in the getSFTWechatPay requests.
     */
    private int deviceType = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_type);
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.pay_type_title);
        relPayTypeZhifubao = (RelativeLayout) findViewById(R.id.rel_pay_type_zhifubao);
        relPayTypeWeChat = (RelativeLayout) findViewById(R.id.rel_pay_type_weixin);
        ivSelectZhifubao = (ImageView) findViewById(R.id.iv_pay_type_select_zhifubao);
        ivSelectWeChat = (ImageView) findViewById(R.id.iv_pay_type_select_weixin);
        gotoPay = (TextView) findViewById(R.id.iv_pay);
        tvPayMoney = (TextView) findViewById(R.id.tv_real_pay_money);
        tvPayMoneyUp = (TextView) findViewById(R.id.tv_real_pay_money_up);
    }

    @Override
    public void initData() {
        // If no userId is stored, the requests go out with 0 (no user).
        userId = sp.getInt("userId", 0);
        // siteId is -1 when the caller did not supply it.
        siteId = getIntent().getIntExtra("siteId", -1);
        selectOilNo = getIntent().getStringExtra("selectOilNo");
        selectGunNo = getIntent().getStringExtra("selectGunNo");
        selectCarNo = getIntent().getStringExtra("selectCarNo");
        realMoney = getIntent().getStringExtra("realMoney");
        totalMoney = getIntent().getStringExtra("totalMoney");
        realPayMoney = getIntent().getDoubleExtra("realPayMoney", 0);
        // The amount is stored as text, so the 0 default becomes "0.0". commit writes it
        // synchronously before the screen goes on.
        sp.edit().putString("userRealPayMoney", String.valueOf(realPayMoney)).commit();
        cardPackageId = getIntent().getIntExtra("cardPackageId", -1);
        customerCarId = getIntent().getIntExtra("customerCarId", -1);
        sourceName = getIntent().getStringExtra("sourceName");
        // A null or empty sourceName is turned into "" so the requests always get a string for it.
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "";
        }
        tvPayMoney.setText(realMoney);
        tvPayMoneyUp.setText(realMoney);
        title.getHeaderMiddleText().setText("选择支付方式");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs asynchronously, and when its response arrives it sets payType itself.
        // This can replace a choice the user tapped before the answer came.
        getPayType();
        relPayTypeZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row sets payType and swaps the check marks, so at most one is visible.
                payType = 2;
                ivSelectZhifubao.setVisibility(View.VISIBLE);
                ivSelectWeChat.setVisibility(View.GONE);
            }
        });
        relPayTypeWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                ivSelectZhifubao.setVisibility(View.GONE);
                ivSelectWeChat.setVisibility(View.VISIBLE);
            }
        });
        gotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType stays 0 until a row is tapped or getPayType preselects one, and until
                // then the button does nothing. Any nonzero value other than 2 takes the WeChat
                // path.
                if (payType != 0) {
                    if (payType == 2) {
                        getReqOrderInfo();
                    } else {
                        getWXOrderInfo();
                    }
                }
            }
        });
    }

    /**
     * Sends the order through getSFTWechatPay with the current payType. On success it opens
     * PayInterfaceActivity at the returned URL, provided the URL is not empty. On failure it shows
     * the server's reason.
     */
    private void getSFTAlipay() {
        showDialog();
        payManager.getSFTWechatPay(userId, "1", deviceType, siteId, selectOilNo, selectGunNo,
                realPayMoney, Double.valueOf(totalMoney),payType, cardPackageId, sourceName, customerCarId,
                selectCarNo, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        // The progress dialog is dismissed before the result is checked, so it
                        // closes on both success and failure.
                        dismissDialog();
                        if (result.isSuccess()) {
                            String payUrl = (String) result.getObject();
                            if (!TextUtils.isEmpty(payUrl)) {
                                Intent intent = new Intent(context, PayInterfaceActivity.class);
                                intent.putExtra("payUrl", payUrl);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Makes the same request with the same handling as getSFTAlipay and opens the returned URL in
     * PayInterfaceActivity.
     */
    private void getSFTWechat() {
        showDialog();
        payManager.getSFTWechatPay(userId, "1", deviceType, siteId, selectOilNo, selectGunNo,
                realPayMoney, Double.valueOf(totalMoney), payType, cardPackageId, sourceName, customerCarId,
                selectCarNo, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            String payUrl = (String) result.getObject();
                            if (!TextUtils.isEmpty(payUrl)) {
                                Intent intent = new Intent(context, PayInterfaceActivity.class);
                                intent.putExtra("payUrl", payUrl);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 支持的支付方式，1表示微信，2表示支付宝
     */
    private void getPayType() {
        // Shows a dialog while asking the server which methods are supported; the dialog is closed
        // in the callback.
        showDialog();
        payManager.getPayType(appType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    String payTypes = (String) result.getObject();
                    // The answer is a comma-separated list matched by exact token. For example,
                    // "1,2" gives ["1","2"] and both rows show, but "1, 2" gives " 2", which
                    // matches neither check.
                    String[] split = payTypes.split(",");
                    List<String> stringList = Arrays.asList(split);
                    if (stringList.contains("1")) {
                        //  微信
                        relPayTypeWeChat.setVisibility(View.VISIBLE);
                    }
                    if (stringList.contains("2")) {
                        //  支付宝
                        relPayTypeZhifubao.setVisibility(View.VISIBLE);
                    }
                    if (stringList.contains("3")) {
                    }

                    // WeChat is preferred when both are offered. For example, "2,1" still
                    // preselects WeChat with payType 1; Alipay is chosen only when "1" is absent.
                    if (stringList.contains("1")) {
                        //  微信
                        ivSelectWeChat.setVisibility(View.VISIBLE);
                        payType = 1;
                    } else if (stringList.contains("2")) {
                        //  支付宝
                        ivSelectZhifubao.setVisibility(View.VISIBLE);
                        payType = 2;
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gets ready-made WeChat parameters from getReqOrderInfoTest and sends them straight to
     * WeChat. Unlike getWXOrderInfo, it creates no order, stores nothing and does not check that
     * WeChat is installed.
     */
    private void getWxOrderInfoTest() {
        showDialog();
        payManager.getReqOrderInfoTest(new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    WXQRCodeModel wxqrCodeModel = (WXQRCodeModel) result.getObject();
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = wxqrCodeModel.getPartnerid();
                    request.prepayId = wxqrCodeModel.getPrepayid();
                    request.packageValue = wxqrCodeModel.getPackageX();
                    request.nonceStr = wxqrCodeModel.getNoncestr();
                    request.timeStamp = wxqrCodeModel.getTimestamp();
                    request.sign = wxqrCodeModel.getSign();
                    msgApi.sendReq(request);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates the order on the server with payType 1, saves its ids, and then asks the installed
     * WeChat app to pay it.
     */
    private void getWXOrderInfo() {
        showDialog();
        payManager.getReqOrderInfo(userId, "1", siteId, selectOilNo, selectGunNo, realPayMoney,
                Double.valueOf(totalMoney), payType, cardPackageId, sourceName, customerCarId, selectCarNo, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            OrderModel orderModel = (OrderModel) result.getObject();
                            // orderId and orderNo are committed synchronously, so they are stored
                            // before WeChat is opened.
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("orderId", orderModel.getOrderId());
                            edit.putString("orderNo", orderModel.getOrderNo());
                            edit.commit();
                            // The order has already been created and saved at this point. If
                            // WeChat is not detected, only a toast is shown and no payment request
                            // is sent.
                            if (isWeixinAvilible(context)) {
                                // For WeChat the order's qrCode holds a JSON object of pay
                                // parameters. Gson maps it into WXQRCodeModel, whose fields are
                                // copied one-to-one into the PayReq.
                                String orderInfo = orderModel.getQrCode();
                                Gson gson = new Gson();
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                WXQRCodeModel wxqrCodeModel = gson.fromJson(orderInfo, WXQRCodeModel.class);

                                PayReq request = new PayReq();
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.partnerId = wxqrCodeModel.getPartnerid();
                                request.prepayId = wxqrCodeModel.getPrepayid();
                                request.packageValue = wxqrCodeModel.getPackageX();
                                request.nonceStr = wxqrCodeModel.getNoncestr();
                                request.timeStamp = wxqrCodeModel.getTimestamp();
                                request.sign = wxqrCodeModel.getSign();
                                msgApi.sendReq(request);
                            } else {
                                Toast.makeText(context, "请检查微信是否已被安装", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Creates the order on the server with payType 2 and stores only orderNo, not orderId. It then
     * opens ZhifubaoWebActivity, passing the order's qrCode as orderUrl so the Alipay page loads
     * there.
     */
    private void getReqOrderInfo() {
        showDialog();
        payManager.getReqOrderInfo(userId, "1", siteId, selectOilNo, selectGunNo, realPayMoney,
                Double.valueOf(totalMoney), payType, cardPackageId, sourceName, customerCarId, selectCarNo, getTime(), new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        if (result.isSuccess()) {
                            OrderModel orderModel = (OrderModel) result.getObject();
                            String orderNo = orderModel.getOrderNo();
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("orderNo", orderNo);
                            edit.commit();

                            // No check for an empty qrCode is done here, unlike the non-empty
                            // payUrl check in the getSFTWechatPay callbacks.
                            Intent intent = new Intent(context, ZhifubaoWebActivity.class);
                            intent.putExtra("orderUrl", orderModel.getQrCode());
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
