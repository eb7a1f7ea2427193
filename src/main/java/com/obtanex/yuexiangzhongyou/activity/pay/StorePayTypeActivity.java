/*
 * Lets the user pick WeChat or Alipay for a store order and starts the chosen payment. initData
 * reads orderId, payMoney and startPay from the intent and wires the row clicks that set payType.
 * onResume asks the server which types are enabled, shows those rows and preselects one. The pay
 * button sends orderId and payType to storePay. The reply's qrCode either goes to
 * ZhifubaoWebActivity as a page address or, for WeChat, is parsed into a PayReq sent through the
 * WeChat SDK. When the user comes back after leaving, onRestart closes the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Intent;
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
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.WXQRCodeModel;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 扫码支付方式选择
 */

public class StorePayTypeActivity extends BaseActivity {
    private HeaderViewDate title;
    private RelativeLayout relPayTypeZhifubao, relPayTypeWeChat;
    private ImageView ivSelectZhifubao, ivSelectWeChat;
    /**
     * 0 means nothing is chosen yet; the pay button does nothing until a row click or getPayType
     * sets 1 or 2.
     */
    private int payType = 0;//支付方式1-微信，2-支付宝
    private TextView gotoPay;
    private PayManager payManager;
    private String payMoney, orderId;
    private TextView tvPayMoney,tvPayMoneyUp;
    /**
     * Read from the intent with a default of 1. When it is 1, leaving this screen first opens
     * HomeActivity on its "store" tab; otherwise the screen just closes.
     */
    private int startPay;//默认为1
    /**
     * Sent to getPayType as the app type and never changed here.
     */
    private int appType = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_type);
        payManager = ManagerFactory.getInstance().getPayManager();
    }

    @Override
    public void initWidget() {
        this.title = (HeaderViewDate) findViewById(R.id.pay_type_title);
        this.relPayTypeZhifubao = (RelativeLayout) findViewById(R.id.rel_pay_type_zhifubao);
        this.relPayTypeWeChat = (RelativeLayout) findViewById(R.id.rel_pay_type_weixin);
        this.ivSelectZhifubao = (ImageView) findViewById(R.id.iv_pay_type_select_zhifubao);
        this.ivSelectWeChat = (ImageView) findViewById(R.id.iv_pay_type_select_weixin);
        this.gotoPay = (TextView) findViewById(R.id.iv_pay);
        this.tvPayMoney = (TextView) findViewById(R.id.tv_real_pay_money);
        this.tvPayMoneyUp = (TextView) findViewById(R.id.tv_real_pay_money_up);

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Any return to this stopped screen, such as coming back from the payment page or the
        // WeChat app, closes it instead of showing the chooser again.
        isSuccess=true;
        finish();
        isSuccess=true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        payMoney = intent.getStringExtra("payMoney");
        startPay = intent.getIntExtra("startPay", 1);
        // String.valueOf turns a missing payMoney extra into the text "null", and commit writes
        // synchronously.
        ManagerFactory.getInstance().getSharedPreferences().edit().putString("userRealPayMoney",String.valueOf(payMoney)).commit();
        tvPayMoney.setText(payMoney);
        tvPayMoneyUp.setText(payMoney);
        title.getHeaderMiddleText().setText("选择支付方式");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startPay == 1) {
                    Intent home = new Intent(StorePayTypeActivity.this, HomeActivity.class);
                    home.putExtra("chooseType", "store");
                    startActivity(home);
                }
                finish();
            }
        });
        relPayTypeZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection lives only in payType; the two check icons are toggled so that
                // just the chosen one is shown.
                payType = 2;
                ivSelectZhifubao.setVisibility(View.VISIBLE);
                ivSelectWeChat.setVisibility(View.GONE);
            }
        });
        relPayTypeWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                ivSelectZhifubao.setVisibility(View.GONE);
                ivSelectWeChat.setVisibility(View.VISIBLE);
            }
        });
        gotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With payType 0 the click is ignored, so no request is sent before a type is
                // chosen.
                if (payType != 0) {
                    orderPay();
                }
            }
        });
    }

    private void orderPay() {
        // The dialog stays up until the reply arrives, since dismissDialog runs first in
        // onResponse on every outcome.
        showDialog();
        payManager.storePay(orderId, payType + "", new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                try {
                    if (result.isSuccess()) {
                        // The reply object is read through toString as JSON with a string "qrCode"
                        // and an integer "accountId". A missing key or wrong type throws and is
                        // caught below.
                        JSONObject obj = new JSONObject(result.getObject().toString());
                        String orderUrl = obj.getString("qrCode");
                        // The integer is turned into text, so 1024 becomes "1024", because
                        // ZhifubaoWebActivity reads it with getStringExtra.
                        String accountID = obj.getInt("accountId")+"";
                        if (payType == 2) {
                            // For Alipay, qrCode is a page address. The web screen loads it, and
                            // once the user returns there it opens the store result screen with
                            // this accountId.
                            Intent zhifubao = new Intent(context, ZhifubaoWebActivity.class);
                            zhifubao.putExtra("orderUrl", orderUrl);
                            zhifubao.putExtra("accountId", accountID);
                            startActivity(zhifubao);
                        } else if (payType == 1) {
                            // If WeChat is not reported as available, only a toast is shown and no
                            // request is sent.
                            if (isWeixinAvilible(context)) {
                                Gson gson = new Gson();
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                // For WeChat, qrCode itself holds a JSON object. Gson maps its
                                // fields onto WXQRCodeModel, and each one is copied into the
                                // matching PayReq field.
                                WXQRCodeModel wx = gson.fromJson(orderUrl, WXQRCodeModel.class);
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = wx.getPartnerid();
                                req.prepayId = wx.getPrepayid();
                                req.packageValue = wx.getPackageX();
                                req.nonceStr = wx.getNoncestr();
                                req.timeStamp = wx.getTimestamp();
                                req.sign = wx.getSign();
                                // sendReq hands the request to the WeChat app. This screen gets no
                                // result here; onRestart closes it once the user comes back.
                                msgApi.sendReq(req);
                            } else {
                                Toast.makeText(context, "请检查微信是否已被安装", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception during parsing or launching lands here and shows a generic
                    // failure toast.
                    e.printStackTrace();
                    Toast.makeText(context, "支付数据拉取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (startPay == 1) {
            Intent home = new Intent(this, HomeActivity.class);
            home.putExtra("chooseType", "store");
            startActivity(home);
        }
        finish();
    }

    /**
     * Built when the activity is constructed, using the application context rather than this
     * activity.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), "YOUR_WECHAT_APP_ID", false);

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every resume, so the enabled types are fetched again each time
        // the screen comes to the front.
        getPayType();
    }
    private boolean isSuccess=false;

    private void getPayType() {
        showXBXDialog();
        payManager.getPayType(appType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissXBXDialog();
                if (result.isSuccess()) {
                        // The object is a comma-separated list of type codes; "1,2" shows both
                        // rows and preselects WeChat.
                        String payTypes = (String) result.getObject();
                        String[] payTypeArray= payTypes.split(",");
                        List<String> payTypeList = Arrays.asList(payTypeArray);
                        // Rows are only made visible here, never hidden, so a type the server
                        // drops stays shown until the screen is recreated.
                        if (payTypeList.contains("1")) {
                            relPayTypeWeChat.setVisibility(View.VISIBLE);
                        }
                        if (payTypeList.contains("2")) {
                            relPayTypeZhifubao.setVisibility(View.VISIBLE);
                        }
                        if (payTypeList.contains("3")) {
                        }
                        // WeChat wins when both are offered. Each reply resets payType to this
                        // default, overwriting any choice made earlier.
                        if (payTypeList.contains("1")) {//默认选择微信
                            ivSelectWeChat.setVisibility(View.VISIBLE);
                            payType = 1;
                        } else if (payTypeList.contains("2")) {
                            ivSelectZhifubao.setVisibility(View.VISIBLE);
                            payType = 2;
                        }
                } else {
                    // On failure the rows keep their visibility and payType keeps its value, so
                    // the earlier selection, or 0, still holds.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
