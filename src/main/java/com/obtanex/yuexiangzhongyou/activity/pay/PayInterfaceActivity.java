/*
 * Screen that loads the payment page URL from the intent into a WebView with JavaScript and DOM
 * storage turned on. The header's left button closes the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * 显示服务器返回的支付页面（extra payUrl）
 */
public class PayInterfaceActivity extends BaseActivity {

    private HeaderViewDate title;
    private WebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_interface);
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.pay_interface_title);
        mWebView = (WebView) findViewById(R.id.wv_pay_interface);
    }

    @Override
    public void initData() {
        title.getHeaderMiddleText().setText("支付");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的跳转留在本页面打开
        mWebView.setWebViewClient(new WebViewClient());
        // The URL comes only from the payUrl extra set by the launching screen; getStringExtra
        // returns null when that extra is absent.
        mWebView.loadUrl(getIntent().getStringExtra("payUrl"));
    }
}
