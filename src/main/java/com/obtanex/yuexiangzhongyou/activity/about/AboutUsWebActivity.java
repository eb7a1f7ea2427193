/*
 * Loads one of six fixed web pages into a WebView, chosen by the integer "webType" extra, with the
 * stored user id appended as a query parameter; the header shows the "webTitle" extra. setRootView
 * takes the shared preferences, initWidget binds the views, and initData reads the user id and
 * extras before getWebUrl picks the URL and setupWebView loads it. If loading fails, the WebView
 * is hidden and a no-connection layout appears whose retry text runs checkHttpCode; its
 * onPostExecute then either shows the server-error prompt or restores the WebView and reloads. The
 * url field is shared by the loader and every retry listener.
 */
package com.obtanex.yuexiangzhongyou.activity.about;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * Description:  关于悦享中油 Activity
 */
public class AboutUsWebActivity extends BaseActivity {

    private HeaderViewDate title;
    private SharedPreferences sharedPreferences;
    /**
     * Read from preferences in initData and -1 when nothing is stored, so the page is then
     * requested with userId=-1.
     */
    private int userId;
    private WebView webView;
    /**
     * -1 when the extra is absent, which matches none of the URL branches.
     */
    private int webType;
    /**
     * Stays empty unless webType is between 1 and 6.
     */
    private String url = "";
    private RelativeLayout noConnectionLayout;
    private TextView noConnectPro;
    private TextView noConnect;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about_us_web);
        sharedPreferences = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.about_us_web_title);
        webView = (WebView) findViewById(R.id.webPageView);
        noConnectPro = (TextView) findViewById(R.id.no_connect_prompt);
        noConnect = (TextView) findViewById(R.id.no_connect_text);
        noConnectionLayout = (RelativeLayout) findViewById(R.id.layout_no_connection_re);
    }

    @Override
    public void initData() {
        // Preferences are available here because setRootView fetched them first.
        userId = sharedPreferences.getInt("userId", -1);
        String webTitle = getIntent().getStringExtra("webTitle");
        webType = getIntent().getIntExtra("webType", -1);
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.getHeaderMiddleText().setText(webTitle);
        getWebUrl();
    }

    private void getWebUrl() {
        // AboutUsActivity sends only types 1 to 5; type 6 is the registration agreement page.
        if (webType == 1) {
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/projectideapage.html?userId=" + userId;
        } else if (webType == 2) {
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/findsitepage.html?userId=" + userId;
        } else if (webType == 3) {
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/siteinstructionspage.html?userId=" + userId;
        } else if (webType == 4) {
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/noticeforpaypage.html?userId=" + userId;
        } else if (webType == 5) {
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/personalnumpage.html?userId=" + userId;
        } else if (webType == 6) {//用户注册协议
            url = "http://app.service.example/zyp-mobile-zyzf/appreq/loginprotocolpage.html?userId=" + userId;
        }
        // Loading happens only after url has been chosen, because setupWebView reads the field.
        setupWebView();
    }

    private void setupWebView() {
        // JavaScript is turned on for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setConnectionFileView(false);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Shows the WebView when true, or the no-connection layout when false. Each call also attaches
     * a new retry listener that checks the current url.
     */
    private void setConnectionFileView(boolean isVisibility) {
        webView.setVisibility(isVisibility?View.VISIBLE:View.GONE);
        noConnectionLayout.setVisibility(isVisibility?View.GONE:View.VISIBLE);
        noConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkHttpCode(url);
            }
        });
    }

    /**
     * Works like the one-argument version, but when isServerError is true it also replaces the
     * prompt with a page-not-found message. That text is never reset, so it stays for later
     * errors.
     */
    private void setConnectionFileView(boolean isServerError, boolean isVisibility) {
        webView.setVisibility(isVisibility?View.VISIBLE:View.GONE);
        noConnectionLayout.setVisibility(isVisibility?View.GONE:View.VISIBLE);
        if (isServerError) {
            noConnectPro.setText("页面找不到啦，请稍后再试");
        }
        noConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkHttpCode(url);
            }
        });
    }

    /**
     * doInBackground runs off the main thread, and onPostExecute runs on it, so view changes
     * happen there. A true result keeps the error layout with the server-error prompt. A false or
     * null result restores the WebView and reloads it.
     */
    private void checkHttpCode(String value) {
        new AsyncTask<String, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result != null && result) {
                    setConnectionFileView(true, false);
                } else {
                    setConnectionFileView(true);
                    // Reloads from the url field, not from the value argument, and installs a new
                    // WebViewClient each time.
                    setupWebView();
                }
            }
        }.execute(value);
    }
}
