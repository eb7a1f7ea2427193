/*
 * Shows the outcome of a payment whose order number was saved in shared preferences, polling the
 * server while the payment is still processing. initData wires the navigation and starts two
 * independent requests: the pay-result query and an ad list for the bottom banner. The result
 * callback does one of three things: it schedules another query through the handler, shows the
 * failure state, or shows the success state and stores the order id that the header's detail link
 * passes to PayReceiptActivity. The count field is shared by the callback and the handler and caps
 * how long polling goes on.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.AdBarModel;
import com.obtanex.yuexiangzhongyou.model.PayResultModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.NetworkImageHolderView;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.List;

/**
 * 支付结果
 */

public class PayResultActivity extends BaseActivity {
    private HeaderViewDate title;
    private Button finish;
    private ImageView payResultIcon, ivBottomAd;
    private ConvenientBanner cbAd;
    private TextView queryHint, payMoney, headerRightText;
    private PayManager payManager;
    private SharedPreferences sp;
    private String orderNo, defaultUserPhone;
    /**
     * orderId stays 0 until a success response sets it, and that value is what the detail link
     * sends as the receipt id.
     */
    private int userId, orderId;
    /**
     * The message code the handler reacts to; any other code is ignored.
     */
    public static final int QUERY_AGAIN = 0;
    /**
     * Number of re-queries already made; only the handler raises it, just before each repeat
     * query.
     */
    public int count = 0;
    /**
     * Ad query parameters; this screen asks for ad type "2" where the receipt screen asks for "4".
     */
    private String adType = "2", validFlag = "2", deviceType = "0", imgRule = "1";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_result);
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.pay_result_title);
        finish = (Button) findViewById(R.id.pay_result_finish);
        payResultIcon = (ImageView) findViewById(R.id.iv_pay_success_icon);
        queryHint = (TextView) findViewById(R.id.tv_query_hint);
        payMoney = (TextView) findViewById(R.id.tv_pay_money);
        cbAd = (ConvenientBanner) findViewById(R.id.cb_ad);
        ivBottomAd = (ImageView) findViewById(R.id.iv_bottom_ad);
    }

    @Override
    public void initData() {
        // The order number is expected under "orderNo" before this screen opens; without it the
        // query is sent with an empty string.
        orderNo = sp.getString("orderNo", "");
        userId = sp.getInt("userId", 0);
        defaultUserPhone = sp.getString("defaultUserPhone", "");
        if ("13000000000".equals(defaultUserPhone)) {
            validFlag = "1";
        }
        title.getHeaderMiddleText().setText("支付结果");
        headerRightText = title.getHeaderRightText();
        // The detail link is set up below but starts hidden here.
        headerRightText.setVisibility(View.GONE);
        headerRightText.setTextSize(12);
        headerRightText.setText("查看支付详情");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens the home screen instead of returning to the previous one,
                // the same as the finish button and onBackPressed.
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            }
        });
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayReceiptActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            }
        });
        // The two requests run independently; only getAdBar shows the progress dialog, so the
        // payment polling runs without one.
        getPayResult();
        getAdBar();
    }

    private void getAdBar() {
        showDialog();
        payManager.getAdBar(userId, adType, validFlag, deviceType, imgRule, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    List<AdBarModel> list = (List<AdBarModel>) result.getObject();
                    setAdBar(list);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same display rule as the receipt screen: one ad becomes a clickable image and any other
     * count fills a banner turning every 2000 ms.
     */
    private void setAdBar(final List<AdBarModel> list) {
        if (list.size() == 1) {
            cbAd.setVisibility(View.GONE);
            ivBottomAd.setVisibility(View.VISIBLE);
            XGlide.init(context).display(ivBottomAd, list.get(0).getImgUrl());
            ivBottomAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String targetUrl = list.get(0).getClickUrl();
                    if (!StringUtils.isEmpty(targetUrl)) {
                        Uri uri = Uri.parse(targetUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            cbAd.setVisibility(View.VISIBLE);
            ivBottomAd.setVisibility(View.GONE);
            cbAd.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list);
            cbAd.startTurning(2000);
        }
    }

    /**
     * On a successful request the payment status code arrives in the reason field, not as an error
     * message.
     */
    private void getPayResult() {
        payManager.getPayResult(userId, orderNo, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    String code = result.getReason();
                    if ("2".equals(code)) {//处理中
                        // Polling cap: count is 0 on the first query and grows by one per retry,
                        // so with a steady "2" queries run at counts 0 through 4 and the fifth
                        // one, after four 3-second waits, shows failure.
                        if (count > 3) {
                            showPayFailed();
                        } else {
                            Message message = Message.obtain();
                            message.what = QUERY_AGAIN;
                            handler.sendMessageDelayed(message, 3000);
                        }
                    } else if ("0".equals(code)) {//支付失败
                        showPayFailed();
                    } else if ("-3".equals(code)) {
                        showPayFailed();
                    } else if ("500".equals(code)) {
                        showPayFailed();
                    } else {
                        PayResultModel payResultModel = (PayResultModel) result.getObject();
                        payResultIcon.setVisibility(View.VISIBLE);
                        queryHint.setVisibility(View.VISIBLE);
                        payMoney.setVisibility(View.VISIBLE);
                        finish.setVisibility(View.VISIBLE);
                        finish.setBackgroundResource(R.mipmap.pay_success_confirm);
                        payResultIcon.setImageResource(R.mipmap.pay_result_success);
                        queryHint.setText("支付成功");
                        payMoney.setText(payResultModel.getPayMoney() + "元");
                        // Saved for the detail link, which opens the receipt for this order.
                        orderId = payResultModel.getOrderId();
                    }
                } else {
                    // A failed request only shows a toast; this branch schedules no retry.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Failure view: hides the hint, shows the failure icon, puts the failure text in the amount
     * view and swaps the finish button's background, though the button still just goes home.
     */
    private void showPayFailed() {
        payResultIcon.setVisibility(View.VISIBLE);
        payMoney.setVisibility(View.VISIBLE);
        finish.setVisibility(View.VISIBLE);
        queryHint.setVisibility(View.GONE);
        payResultIcon.setImageResource(R.mipmap.pay_result_failed);
        payMoney.setText("支付失败");
        finish.setBackgroundResource(R.mipmap.pay_again);
    }

    @Override
    protected void onDestroy() {
        // Pending re-query messages are dropped so a delayed query cannot run after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back also goes to the home screen and closes this one.
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    /**
     * 处理中时每隔3s重新查询支付结果，count超过3后显示支付失败
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_AGAIN:
                    // count is raised before the query, so the callback compares against the
                    // updated retry number.
                    count++;
                    getPayResult();
                    break;
            }
        }
    };
}
