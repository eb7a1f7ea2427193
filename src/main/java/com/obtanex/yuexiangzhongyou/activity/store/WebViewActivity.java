/*
 * Hosts a web shop page inside a WebView and keeps its login cookies across visits. initData reads
 * the "url" extra into initUrl and hands it to initWebView, which configures the view, restores
 * cookies through setCookie and loads the page. onResume restores cookies again and either shows
 * the no-network panel or reloads initUrl; the reload text reruns onResume. Pages call back
 * through the "android" bridge to start payment. On the product list page, back and the title's
 * left button walk the page history before closing.
 */
package com.obtanex.yuexiangzhongyou.activity.store;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.StorePayTypeActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.Logger;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;

import junit.framework.Assert;

public class WebViewActivity extends BaseActivity {

    private HeaderViewDate title;
    private WebView mWebView;
    private String initUrl;
    /**
     * Holds the saved copy of the WebView cookie string under "webViewCookie", so a session
     * survives the cookie wipes done here.
     */
    private SharedPreferences sp;
    private TextView tvReload;
    private RelativeLayout rel_nonetwork; // 无网络
    /**
     * Sent as the "startPay" extra when the page asks for payment.
     */
    private int ORDER_PAY = 2; // 去支付

    @Override
    public void onResume() {
        super.onResume();
        // Cookies are keyed on initUrl, so they are restored only once a URL has been received.
        if(!StringUtils.isEmpty(initUrl)){
            setCookie();// 重新设置cookie
        }
        if (rel_nonetwork != null && !NetUtils.isOpenNetwork(context)) {
            rel_nonetwork.setVisibility(View.VISIBLE); // 显示无网络
        }else{
            rel_nonetwork.setVisibility(View.GONE);
            // Each resume reloads the start page, so returning from payment shows it fresh rather
            // than the last page viewed.
            mWebView.loadUrl(initUrl);
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title = (HeaderViewDate) findViewById(R.id.mine_discount_title);
        mWebView = (WebView) findViewById(R.id.webView);
        rel_nonetwork = (RelativeLayout) findViewById(R.id.rel_nonetwork);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses onResume, so it runs the same cookie restore, network check and
                // reload.
                onResume();
            }
        });
    }

    private void initWebView(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(true);// 设置自动缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 开启JavaScript支持
        //有网络时使用默认缓存策略，无网络时优先使用缓存
        if(NetUtils.isOpenNetwork(context)){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();

                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the pages of the host the screen was opened on load here, with the "android"
                // bridge; other links go to an external app
                if (!NetUtils.isLinkOnHost(url, initUrl)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Same-host pages load in this view behind the loading dialog; returning true is
                // needed because the load is started by hand here.
                showDialog();
                view.loadUrl(url);
                Log.e("111",url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs the page's setparams function with 1 after every finished page, then closes
                // any loading dialog opened before the load.
                mWebView.loadUrl("javascript:setparams(1)");
                if(dialog.isShowing()){
                    dismissDialog();
                }
                super.onPageFinished(view, url);
            }


        });

        mWebView.setHorizontalScrollBarEnabled(false);// 隐藏滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setSaveEnabled(false);
        // Only methods marked @JavascriptInterface on this object are reachable from page script.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "android");//这里的"android"，表示在webView内置脚本中代表此对象别名

        // The cookies are restored before the first load, so that the first request already
        // carries the saved session.
        showDialog();
        setCookie();
        mWebView.loadUrl(url);

    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // With no "url" extra, nothing is loaded and initUrl stays null.
        if (intent != null && intent.getStringExtra("url") != null) {
            initUrl = intent.getStringExtra("url");
            initWebView(initUrl);
            Logger.e("HTTP_URL", initUrl);
            title.getHeaderMiddleText().setText(intent.getStringExtra("titleName"));
        }

        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown: only the product list page steps back through its history,
                // and it closes once there is none left.
                if(initUrl.contains("http://shop.example/web-onlineshop/appIntegrationProductList.html")){
                    if(mWebView.canGoBack()){
                        mWebView.goBack();
                    }else{
                        clearWebViewCache();
                        finish();
                    }
                }else{
                    clearWebViewCache();
                    finish();
                }
            }
        });
    }

    /**
     * 设置cookie
     */
    private void setCookie() {

        CookieManager cookieManager = CookieManager.getInstance();
        // The live cookies are saved whenever there are any, so a renewed session replaces the saved one
        String cs = cookieManager.getCookie(initUrl);

        // Example: live cookies "a=1; b=2" overwrite the saved value. When there are none, the
        // last saved value is kept. The value falls back to an empty string if nothing was ever
        // saved.
        if(!StringUtils.isEmpty(cs)){
            sp.edit().putString("webViewCookie",cs).commit();
        }

        cs = sp.getString("webViewCookie","");

        cookieManager.setAcceptCookie(true);
        // 设置cookie前清除当前session和cookies
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        // setCookie takes one cookie a call
        for (String cookie : cs.split(";")) {
            cookieManager.setCookie(initUrl, cookie.trim());
        }

        // Flushes the cookie changes to storage.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 确保点击Back键WebView可以回退。否则整个Activity会退出
        boolean  result = false;
        // For other pages, back falls through to the default handling, which leaves the activity
        // even if the WebView has history.
        if(keyCode == KeyEvent.KEYCODE_BACK && initUrl.contains("http://shop.example/web-onlineshop/appIntegrationProductList.html")){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                clearWebViewCache();
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        //清理Cookie
        CookieSyncManager.createInstance(this);
        // Removes only the WebView's cookies. The SharedPreferences copy stays, so the next
        // setCookie brings the session back.
        CookieManager.getInstance().removeAllCookie();

    }


    private void goBack() {
        WebBackForwardList wlist = mWebView.copyBackForwardList();
        Integer backi = wlist.getCurrentIndex();   //当前历史记录索引


        Assert.assertNotNull(backi);
        WebBackForwardList list = mWebView.copyBackForwardList();
        Log.d("web", "going " + (backi - list.getCurrentIndex()));
        mWebView.goBackOrForward(backi - list.getCurrentIndex());
    }

    //与js交互时用到的方法，在js里直接调用的
    public class MyJavaScriptInterface {
        /**
         * 订单
         * @param payOrderId
         */
        @JavascriptInterface
        public void orderForApp(int payOrderId,double payMoney){
            Log.e("222",payOrderId+"    " +payMoney);
            if (payOrderId <= 0) {
                Toast.makeText(WebViewActivity.this, "订单获取失败", Toast.LENGTH_SHORT).show();
            }else if(Double.isNaN(payMoney) || payMoney <= 0) {
                Toast.makeText(WebViewActivity.this, "订单金额获取失败", Toast.LENGTH_SHORT).show();
            }
            else {
                Intent pay = new Intent(WebViewActivity.this,StorePayTypeActivity.class);
                pay.putExtra("orderId",payOrderId+"");
                pay.putExtra("payMoney",payMoney+"");
                pay.putExtra("startPay",ORDER_PAY);
                startActivity(pay);
            }
        }

    }

}
