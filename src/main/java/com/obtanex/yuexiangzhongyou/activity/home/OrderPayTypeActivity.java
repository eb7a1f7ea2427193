/*
 * Lets the user pick a payment channel for a fuel order and start payment. initData reads the
 * order details from the intent, stores the pay amount in shared preferences and asks the pay
 * manager which channels are enabled; getPayType shows the matching rows and preselects one.
 * payType holds the current choice: 0 for none, 1 for WeChat, 2 for Zhifubao. The pay button sends
 * the order through getOrderPayInfo. For WeChat, the returned qrCode JSON becomes a PayReq sent
 * through msgApi; for Zhifubao, the qrCode is opened in ZhifubaoWebActivity. The order number is
 * written to shared preferences before control leaves the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.home;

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
import com.obtanex.yuexiangzhongyou.activity.pay.ZhifubaoWebActivity;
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

/**
 * 选择支付方式
 */

public class OrderPayTypeActivity extends BaseActivity {


    private HeaderViewDate title;

    private RelativeLayout relPayTypeZhifubao;
    private RelativeLayout relPayTypeWeChat;
    private ImageView ivSelectZhifubao;
    private ImageView ivSelectWeChat;

    /**
     * 0 means no channel is chosen and the pay button ignores clicks; 1 and 2 are set by the row
     * listeners or by the preselection in getPayType.
     */
    private int payType = 0;
    private TextView gotoPay;
    private TextView tvPayMoney;
    private AppPayTypeModel appPayTypeModel;
    private PayManager payManager;
    /**
     * Sent unchanged to getPayType as the app type.
     */
    private int appType = 0;
    /**
     * The WeChat API is built from the application, and registerApp is called again before each
     * sendReq.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID", false);
    private int deviceType = 0;
    private TextView tvPayMoneyUp;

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

    /**
     * Order fields filled from the intent in initData; missing int extras become -1 and missing
     * strings stay null, and all of them are forwarded to getOrderPayInfo.
     */
    private int siteId;
    private String selectCarNo;
    private int customerCarId;
    private double realPayMoney;
    private String totalMoney;
    private String realMoney;
    private String selectGunNo;
    private int cardPackageId;
    private int invoiceFlag;
    private int userId;
    private SharedPreferences sp;
    private String sourceName;
    private String selectOilNo;
    private String oilNo;
    private String companyTax;
    private String invoiceTitle;

    @Override
    public void initData() {

        // The user id falls back to 0 (no user) when nothing has been stored under "userId".
        userId = sp.getInt("userId", 0);
        siteId = getIntent().getIntExtra("siteId", -1);
        selectCarNo = getIntent().getStringExtra("customerCarNo");
        customerCarId = getIntent().getIntExtra("customerCarId", -1);
        cardPackageId = getIntent().getIntExtra("cardPackageId", -1);
        invoiceFlag = getIntent().getIntExtra("invoiceFlag", -1);
        totalMoney = getIntent().getStringExtra("totalMoney");
        // A missing "payMoney" extra gives 0.
        realPayMoney = getIntent().getDoubleExtra("payMoney", 0);
        oilNo = getIntent().getStringExtra("oilNo");
        sourceName = getIntent().getStringExtra("sourceName");
        invoiceTitle = getIntent().getStringExtra("invoiceTitle");
        companyTax = getIntent().getStringExtra("companyTax");
        // Stores the amount as text, e.g. 25.5 becomes "25.5"; commit writes synchronously before
        // the screen goes on.
        sp.edit().putString("userRealPayMoney", String.valueOf(realPayMoney)).commit();
        // A null or empty source name is normalised to "", so the order request never receives
        // null for it.
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "";
        }

        // Concatenating a double keeps its decimal form, e.g. 30 shows as "30.0元" and 25.5 as
        // "25.5元".
        tvPayMoney.setText(realPayMoney + "元");
        tvPayMoneyUp.setText(realPayMoney + "元");

        title.getHeaderMiddleText().setText("选择支付方式");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取支付方式
        getPayType();


        // Choosing the Zhifubao row sets payType 2 and moves the check mark from WeChat to
        // Zhifubao; the WeChat row below does the reverse with payType 1.
        relPayTypeZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // While payType is 0 the click does nothing; 2 goes to the Zhifubao flow and any
                // other non-zero value to the WeChat flow.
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


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The successful result is a comma-separated code string. Each code present makes its row
     * visible; rows are never hidden here. For example, "1,2" shows both rows and preselects
     * WeChat, while "2" shows only Zhifubao and preselects it. Codes are matched as exact strings,
     * so "2" with surrounding spaces would not match. If neither 1 nor 2 appears, payType stays 0.
     */
    private void getPayType() {
        showDialog();
        payManager.getPayType(appType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    String object = (String) result.getObject();
                    String[] split = object.split(",");
                    List<String> list = Arrays.asList(split);
                    if (list.contains("1")) {
                        relPayTypeWeChat.setVisibility(View.VISIBLE);
                    }
                    if (list.contains("2")) {
                        relPayTypeZhifubao.setVisibility(View.VISIBLE);
                    }
                    if (list.contains("3")) {

                    }
                    // WeChat wins the preselection when both channels are enabled.
                    if (list.contains("1")) {
                        ivSelectWeChat.setVisibility(View.VISIBLE);
                        payType = 1;
                    } else if (list.contains("2")) {
                        ivSelectZhifubao.setVisibility(View.VISIBLE);
                        payType = 2;
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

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
     * 正式环境
     */
    private void getWXOrderInfo() {
        showDialog();
        // totalMoney must be a numeric string, because Double.valueOf parses it before the request
        // is built; a null or non-numeric value throws there. The same request is made by the
        // Zhifubao flow, with payType deciding the channel on the server side.
        payManager.getOrderPayInfo(userId, siteId, selectCarNo, customerCarId, realPayMoney, Double.valueOf(totalMoney), payType, oilNo, cardPackageId, invoiceFlag, invoiceTitle, companyTax, sourceName, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    OrderModel orderModel = (OrderModel) result.getObject();
                    // Both order id and order number are committed synchronously, so they are
                    // already in storage when the WeChat app takes over.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("orderId", orderModel.getOrderId());
                    edit.putString("orderNo", orderModel.getOrderNo());
                    edit.commit();
                    // The order has already been created and saved when this check fails; the user
                    // then only sees a toast asking them to install WeChat.
                    if (isWeixinAvilible(context)) {
                        String qrCode = orderModel.getQrCode();
                        Gson gson = new Gson();
                        msgApi.registerApp("YOUR_WECHAT_APP_ID");
                        // The qrCode field of a WeChat order carries a JSON object of pay
                        // parameters; Gson maps it to WXQRCodeModel, and each field is copied
                        // one-to-one into the PayReq.
                        WXQRCodeModel wxqrCodeModel = gson.fromJson(qrCode, WXQRCodeModel.class);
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
     * Zhifubao flow: it sends the same order request as the WeChat flow but saves only the order
     * number, not the order id. The returned qrCode is passed as the "orderUrl" extra to
     * ZhifubaoWebActivity, which is started without waiting for a result.
     */
    private void getReqOrderInfo() {
        showDialog();
        payManager.getOrderPayInfo(userId, siteId, selectCarNo, customerCarId, realPayMoney, Double.valueOf(totalMoney), payType, oilNo, cardPackageId, invoiceFlag, invoiceTitle, companyTax, sourceName, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    OrderModel orderModel = (OrderModel) result.getObject();
                    String orderUrl = orderModel.getOrderNo();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("orderNo", orderUrl);
                    edit.commit();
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
