/*
 * Polls the server for the outcome of a store scan-code payment, then shows success or failure.
 * initData reads the user id from shared preferences and the accountId extra, then calls
 * getPayResult. A pending reply ("2") makes the Handler run that query again after 3 seconds, and
 * the count field shared between the two caps the retries. Every exit (header back, finish button,
 * system back) opens HomeActivity on its "mine" tab and closes this screen, and onDestroy drops
 * any queued retry.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * 扫码支付回调
 */

public class StorePayResultActivity extends BaseActivity {
    private HeaderViewDate title;
    private Button finish;
    private ImageView payResultIcon;
    private TextView queryHint;
    private TextView payMoney;
    private PayManager payManager;
    private int userId;
    private String defaultUserPhone;
    private SharedPreferences sp;
    private String accountId;
    private TextView headerRightText;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_result);
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        this.title = (HeaderViewDate) findViewById(R.id.pay_result_title);
        this.finish = (Button) findViewById(R.id.pay_result_finish);

        this.payResultIcon = (ImageView) findViewById(R.id.iv_pay_success_icon);
        this.queryHint = (TextView) findViewById(R.id.tv_query_hint);
        this.payMoney = (TextView) findViewById(R.id.tv_pay_money);

    }

    @Override
    public void initData() {
        // Without the extra, accountId stays null and is passed to the query as it is.
        accountId = getIntent().getStringExtra("accountId");
        // If no userId is stored, 0 (no user) is sent as the user id.
        userId = sp.getInt("userId", 0);
        defaultUserPhone = sp.getString("defaultUserPhone", "");
        title.getHeaderMiddleText().setText("支付结果");
        headerRightText = title.getHeaderRightText();
        // The right header text gets a label and a click listener but is kept hidden.
        headerRightText.setVisibility(View.GONE);
        headerRightText.setTextSize(12);
        headerRightText.setText("查看支付详情");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(StorePayResultActivity.this, HomeActivity.class);
                home.putExtra("chooseType", "mine");
                startActivity(home);
                finish();
            }
        });
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a pending 3-second retry so getPayResult does not run again after the user
                // has left.
                handler.removeCallbacksAndMessages(null);
                Intent home = new Intent(StorePayResultActivity.this, HomeActivity.class);
                home.putExtra("chooseType", "mine");
                startActivity(home);
                finish();
            }
        });

        getPayResult();


    }

    private void getPayResult() {
        // userId is sent as a decimal string, so a stored 57 becomes "57".
        payManager.storePayResult(userId + "", accountId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    // On a successful call the reason field carries a status code and the object
                    // carries the amount as a String. Any code not listed below is treated as
                    // paid.
                    String code = result.getReason();
                    String money = (String) result.getObject();
                    if ("2".equals(code)) {
                        // The handler bumps count once per retry, and count starts at 0. So the
                        // query runs at most five times: the first call, then retries at counts 1,
                        // 2, 3 and 4, about 12 seconds of waiting in all. A fifth "2" reply shows
                        // failure.
                        if (count > 3) {
                            showPayFailed();
                        } else {
                            // An empty Message is enough because handleMessage ignores its
                            // contents; Message.obtain reuses a pooled instance.
                            Message msg = Message.obtain();
                            handler.sendMessageDelayed(msg, 3000);
                        }
                    } else if ("0".equals(code)) {
                        showPayFailed();
                    } else if ("-3".equals(code)) {
                        showPayFailed();
                    } else if ("500".equals(code)) {
                        showPayFailed();
                    } else {
                        payResultIcon.setVisibility(View.VISIBLE);
                        queryHint.setVisibility(View.VISIBLE);
                        payMoney.setVisibility(View.VISIBLE);
                        finish.setVisibility(View.VISIBLE);
                        finish.setBackgroundResource(R.mipmap.pay_success_confirm);
                        payResultIcon.setImageResource(R.mipmap.pay_result_success);
                        queryHint.setText("支付成功");
                        // A money value of "25.00" is shown as "25.00元".
                        payMoney.setText(money + "元");
                    }
                } else {
                    // A failed call only shows the reason. No retry is scheduled and the result
                    // widgets are left as they were.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public int count = 0;
    /**
     * The Handler is created during activity construction, so retries are delivered on the main
     * thread's looper, where widgets may be changed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            count++;
            getPayResult();
        }
    };

    /**
     * Failure reuses payMoney to show the failure text, hides the hint and swaps the button image.
     * The button's listener still leads home.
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
        // Clears any pending retry before teardown so handleMessage never calls getPayResult on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("chooseType", "mine");
        startActivity(home);
        finish();
    }
}
