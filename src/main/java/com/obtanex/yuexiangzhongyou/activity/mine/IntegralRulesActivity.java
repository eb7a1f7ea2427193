/*
 * Shows the points-exchange rules page in a WebView, or a no-network panel when the device is
 * offline. The page address is built once, when the activity object is created, from the saved
 * userId (-1 if none is stored). Each onResume checks the network again and, when online, hides
 * the panel and loads the page. Tapping the reload text just calls onResume to repeat that check.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;

/**
 * 积分规则界面
 * */
public class IntegralRulesActivity extends BaseActivity{

    private HeaderViewDate title;
    private WebView mWebView;
    private RelativeLayout rel_nonetwork;
    private TextView tvReload;
    /**
     * Built when the fields are initialised, so a userId saved after this activity is constructed
     * is not picked up until a new instance is created.
     */
    private String url = "http://app.service.example/zyp-mobile-zyzf/appreq/integralexchangerules.html?userId="
            + ManagerFactory.getInstance().getSharedPreferences().getInt("userId",-1);

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);

    }

    @Override
    public void onResume() {
        super.onResume();

        // When the panel is hidden, the page is loaded from scratch, so returning to the screen
        // fetches the rules again.
        if(rel_nonetwork != null && !NetUtils.isOpenNetwork(context)){  //没网络显示
            rel_nonetwork.setVisibility(View.VISIBLE);
        }else{
            rel_nonetwork.setVisibility(View.GONE);
            setupWebView();
        }
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_discount_title);
        mWebView = (WebView) findViewById(R.id.webView);
        rel_nonetwork = (RelativeLayout) findViewById(R.id.rel_nonetwork);
        tvReload = (TextView) findViewById(R.id.tv_reload);
    }

    @Override
    public void initData() {

        // title is looked up in initWidget, so that must have run before this.
        title.getHeaderMiddleText().setText("积分兑换规则");

        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResume();
            }
        });

    }


    private void setupWebView(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.loadUrl(url);
    }


}
