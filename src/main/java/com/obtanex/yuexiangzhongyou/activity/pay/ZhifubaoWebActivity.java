/*
 * Shows an Alipay payment page in a WebView and, once the user comes back from outside it, moves
 * on to a payment result screen. The isLoadH5 flag splits onStart into two paths. The first start
 * loads the page and sets the flag. Any later start opens StorePayResultActivity when an accountId
 * was passed, or PayResultActivity otherwise, then finishes. Links that start the Alipay app or
 * point at .apk files go to other apps. Load errors swap the WebView for a no-connection layout
 * whose retry text reloads the page.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;

public class ZhifubaoWebActivity extends BaseActivity {


    /**
     * Page address from the orderUrl extra; the retry handlers also use it to reload.
     */
    String url;
    private HeaderViewDate header_view_date;
    private  TextView noConnect;
    private TextView noConnectPro;
    private RelativeLayout noConnectionLayout;
    private  WebView mWebView;
    /**
     * Stays null unless the starter passed an accountId extra, and it decides which result screen
     * opens.
     */
    private String accountId;
    /**
     * Set by setupWebView; from then on, every onStart leaves this screen for a result screen.
     */
    private boolean isLoadH5=false;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initWidget() {
        mWebView= (WebView) findViewById(R.id.webPageView);
        noConnect= (TextView) findViewById(R.id.no_connect_text);
        noConnectPro= (TextView) findViewById(R.id.no_connect_prompt);
        noConnectionLayout= (RelativeLayout)
                findViewById(R.id.layout_no_connection_re);
        header_view_date= (HeaderViewDate) findViewById(R.id.header_view_date);
        header_view_date.getHeaderMiddleText().setText("支付宝支付");
        header_view_date.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("orderUrl");
        // Only a non-null extra is copied, so accountId otherwise stays null.
        if (intent.getStringExtra("accountId")!=null){
            accountId=intent.getStringExtra("accountId");
        }
    }

    String title;
    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart comes after this screen was stopped, for example when the Alipay app
        // started from the page hands control back.
        if (isLoadH5) {
            if (StringUtils.isEmpty(accountId)){
                // Without an accountId, the generic result screen is opened with no extras.
                startActivity(new Intent(context,PayResultActivity.class));
            }else {
                Intent storeResultActivity=new Intent(context,StorePayResultActivity.class);
                storeResultActivity.putExtra("accountId",accountId);
                startActivity(storeResultActivity);
                Log.e("PAY_RESULT","onResume");
            }
            // Finishing here lets the result screen replace this one, so the page is not shown
            // again.
            finish();
        } else {
            setupWebView();
        }
    }

    private void setupWebView() {
        // Set before loading so that returning from any app the page opens leads to a result
        // screen rather than a reload.
        isLoadH5 = true;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false);
        mWebView.setScrollbarFadingEnabled(false);
        try{

            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        // With LOAD_NO_CACHE each load goes to the network, so a retry gets a fresh page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alipay app links are parsed as intent URIs. BROWSABLE is added and the component
                // and selector are cleared, so only browsable activities can match and no named
                // component is opened directly.
                if (url.contains("platformapi/startapp")) {
                    // Hand the Alipay app link over to the installed app
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        mWebView.canGoBack();
                    } catch (Exception e) {
                    }
                    // true is returned even when the launch fails, so the WebView never loads the
                    // Alipay link itself.
                    return true;
                } else {
                    // .apk links are handed to another app instead of the WebView; with none to
                    // take them the page stays.
                    if (url.contains(".apk")) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                        }
                        return true;
                    }
                    // false lets the WebView load every other link in place.
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows the no-connection layout and arms its retry click.
                super.onReceivedError(view, errorCode, description, failingUrl);   setConnectionFileView(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // cancel stops the load on any certificate error, so that page is never shown.
                handler.cancel();
            }
        });

        mWebView.loadUrl(url);
    }


    /**
     * The same toggle as the one-argument version, plus a flag that swaps in the not-found prompt
     * text.
     */
    private void setConnectionFileView(boolean serverException,boolean isVisibility) {
        // isVisibility true shows the page and hides the error layout; false does the opposite.
        mWebView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        noConnectionLayout.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
        if (serverException) {
            noConnectPro.setText("页面找不到啦，请稍后再试");
        }
        // The listener is set again on each call, and the latest one replaces the earlier one.
        noConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHttpCode(url);
            }
        });
    }

    private void setConnectionFileView(boolean isVisibility) {
        mWebView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        noConnectionLayout.setVisibility(isVisibility ? View.GONE : View.VISIBLE);
        noConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHttpCode(url);
            }
        });
    }

    /**
     * The background step always yields false, so the post step always shows the WebView again
     * and reloads the page through setupWebView.
     */
    private void checkHttpCode(String url) {
        new AsyncTask<String, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result == null || !result
                        ) {
                    // Shows the WebView again before setupWebView reloads url from scratch, which
                    // also registers a new client.
                    setConnectionFileView(true);
                    setupWebView();
                } else {
                    setConnectionFileView(true, false);

                }
            }

        }.execute(url);
    }
}
