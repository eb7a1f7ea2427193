/*
 * Shows the shop as a web page inside a tab. getSwitchInfo asks ShopManager for the store address
 * and appends the saved userId to build webUrl, then initWebView sets up the WebView and loads it;
 * this happens on widget setup, on reload, and whenever the tab is shown while online. Links on
 * webUrl's host stay in the WebView and switch the header back button and HomeActivity's bottom
 * bar through changeButtom, while other links open outside. Pages call back through
 * MyJavaScriptInterface to start store payment or return to HomeActivity. setCookie keeps the
 * WebView cookies for webUrl saved in SharedPreferences and puts them back, and a promotional
 * image dialog is requested only until the "isElasticLayer" flag is stored.
 */
package com.obtanex.yuexiangzhongyou.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.StorePayTypeActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.ShopManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

/**
 * 商城(点击tab跳转至H5)
 */
public class StoreFragment extends BaseFragment {
    private HeaderViewDate title;
    public WebView mWebView;
    private SharedPreferences sp;
    private ShopManager shopManager;
    private RelativeLayout rel_nonetwork;//没网络
    private TextView tvReload;//重新加载
    /**
     * webUrl stays empty until a successful getSwitchInfo reply; onResume and isStoreUrl test for
     * empty, so before that no cookie is restored and every link is sent outside.
     */
    private String webUrl = "";

    /**
     * Passed as the "startPay" extra when orderForApp opens StorePayTypeActivity.
     */
    private int STORE_PAY = 1;//商城支付

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(context, R.layout.fragment_store, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        sp = ManagerFactory.getInstance().getSharedPreferences();
        title = (HeaderViewDate) parentView.findViewById(R.id.mine_discount_title);
        mWebView = (WebView) parentView.findViewById(R.id.webView);
        shopManager = ManagerFactory.getInstance().getShopManager();
        rel_nonetwork = (RelativeLayout) parentView.findViewById(R.id.rel_nonetwork);
        tvReload = (TextView) parentView.findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload reuses onResume, which restores the cookie once webUrl is known and
                // re-checks the no-network overlay, then fetches the store address and loads it.
                onResume();
                if (NetUtils.isOpenNetwork(context)) {
                    getSwitchInfo();
                }
            }
        });
        //查询隐藏显示
        getSwitchInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(webUrl)) {
            //设置cookie
            setCookie();
        }
        // The overlay only reflects connectivity at this moment; no request is made here, so the
        // reload link is what fetches the page again.
        if (!NetUtils.isOpenNetwork(context)) {
            rel_nonetwork.setVisibility(View.VISIBLE);
        } else {
            rel_nonetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On leaving the tab the WebView is sent to the store start page and its history is wiped,
        // so the next visit begins at the top with the back button hidden.
        if (hidden) {
            mWebView.loadUrl(webUrl);
            resetWebView();
        } else {
            //当到tab页面的时候重置webView状态
            clearWebViewCache();
            // Coming back to the tab clears history and cache first; when online, getSwitchInfo
            // then rebuilds webUrl and runs initWebView again, which reloads the page.
            if (!NetUtils.isOpenNetwork(context)) {
                rel_nonetwork.setVisibility(View.VISIBLE);
            } else {
                rel_nonetwork.setVisibility(View.GONE);
                getSwitchInfo();
            }
        }
    }

    /**
     * 重置webview
     */
    public void resetWebView() {
        if (mWebView != null) {
            clearWebViewCache();
            while (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            // Hidden header button and changeButtom(0) are the same state callBack sets when no
            // history is left.
            title.getHeaderLeftLinear().setVisibility(View.GONE);
            ((HomeActivity) (getActivity())).changeButtom(0);
        }
    }

    private void initWebView(String url) {
        WebSettings webSettings = mWebView.getSettings();
        // 设置可以支持显示放大缩小 WebView 缩放的使用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        // When offline at setup time, cached copies are used where present instead of failing the
        // load.
        if (NetUtils.isOpenNetwork(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 开启 Application Caches 功能 缓存
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // These two calls come after setBuiltInZoomControls(true) above and override it, so zoom
        // ends up off.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            // Page alerts appear in a non-cancelable dialog whose key listener consumes every key,
            // so only the button closes it; result.confirm() runs right away, so the page script
            // continues without waiting, and the button steps the WebView back one page.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setMessage(message).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                mWebView.goBackOrForward(-1);
                            }
                        }
                );
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
                // Links whose host differs from webUrl's, as judged by NetUtils.isLinkOnHost, go
                // to an outside app via ACTION_VIEW; a toast appears when no app can handle them,
                // and returning true keeps the WebView from loading them.
                if (!isStoreUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Store links load in place behind the loading dialog, and the shown back button
                // plus changeButtom(1) mark that there is a page to return to.
                showXBXDialog();
                view.loadUrl(url);
                title.getHeaderLeftLinear().setVisibility(View.VISIBLE);
                ((HomeActivity) (getActivity())).changeButtom(1);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page closes the loading dialog if it is open and calls the page's
                // setparams function with 1 through a javascript: URL.
                if (xbxDialog.isShowing()){
                    dismissXBXDialog();
                }
                mWebView.loadUrl("javascript:setparams(1)");
            }
        });

        //设置滚动条
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Registered under the name "android", so page scripts call android.orderForApp(...) and
        // android.integralSuccess().
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "android");
        showXBXDialog();
        mWebView.setVisibility(View.VISIBLE);
        //设置Cookie
        setCookie();
        mWebView.loadUrl(url);
    }

    @Override
    protected void initData() {
        super.initData();
        title.getHeaderMiddleText().setText("商城");
        title.getHeaderLeftLinear().setVisibility(View.GONE);
        // The header back button walks the WebView history through callBack instead of leaving the
        // fragment.
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack();
            }
        });
        //首次进入获取广告蒙版图片
        if (!ManagerFactory.getInstance().getSharedPreferences().getBoolean("isElasticLayer", false)) {
            getStoreFlag();
        }

    }

    /**
     * 查询商城隐藏显示
     */
    private void getSwitchInfo() {
        shopManager.getSwitchState(new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    // Example: a returned object whose string is S and a saved userId of 42 give
                    // S?userId=42; with no saved id the suffix is ?userId=-1. Every successful
                    // reply rebuilds webUrl and runs the full WebView setup and load again.
                    webUrl = result.getObject().toString() + "?userId=" +
                            ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1);
                    initWebView(webUrl);
                } else {
                    // On failure only the reason is shown; webUrl keeps its previous value.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 判断链接是否属于商城页面
     */
    private boolean isStoreUrl(String url) {
        // A null link, or any link before webUrl is known, counts as outside the store.
        if (url == null || StringUtils.isEmpty(webUrl)) {
            return false;
        }
        return NetUtils.isLinkOnHost(url, webUrl);
    }

    /**
     * 回退
     */
    public void callBack() {
        // After going back, the header and bar follow whether history remains. Example: with pages
        // A, B, C open at C, one call goes to B and keeps changeButtom(1); the next goes to A,
        // hides the button and sets changeButtom(0).
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            if (mWebView.canGoBack()) {
                title.getHeaderLeftLinear().setVisibility(View.VISIBLE);
                ((HomeActivity) (getActivity())).changeButtom(1);
            } else {
                title.getHeaderLeftLinear().setVisibility(View.GONE);
                ((HomeActivity) (getActivity())).changeButtom(0);
            }
        } else {
            ((HomeActivity) (getActivity())).changeButtom(0);
            title.getHeaderLeftLinear().setVisibility(View.GONE);
        }
    }

    /**
     * 清理缓存
     */
    public void clearWebViewCache() {
        // clearCache(true) also deletes the disk cache files, not just memory.
        mWebView.clearHistory();
        mWebView.clearCache(true);
    }

    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // The WebView cookies for webUrl are captured into preferences whenever there are any;
        // once they are gone, the last saved string is used.
        String cookie = cookieManager.getCookie(webUrl);
        if (!StringUtils.isEmpty(cookie)) {
            sp.edit().putString("webViewCookie", cookie).commit();
        }
        String cs = sp.getString("webViewCookie", "");
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // All WebView cookies are dropped and only the saved ones are set back for webUrl, so
        // cookies from other hosts do not survive this call.
        cookieManager.removeAllCookie();
        // Each ';'-separated name=value pair is set on its own, trimmed of the space after the
        // separator.
        for (String pair : cs.split(";")) {
            cookieManager.setCookie(webUrl, pair.trim());
        }
        // Flushes the cookie changes made above to storage.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Js调用原生方法
     */
    public class MyJavaScriptInterface {
        /**
         * 生成订单支付
         *
         * @param orderId
         * @param payMoney
         */
        @JavascriptInterface
        public void orderForApp(int orderId, double payMoney) {
            if (StringUtils.isEmpty(orderId + "")) {
                Toast.makeText(getActivity(), "订单获取失败", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(payMoney + "")) {
                Toast.makeText(getActivity(), "订单金额获取失败", Toast.LENGTH_SHORT).show();
            } else {
                //跳转至订单支付界面
                Intent intent = new Intent(getActivity(), StorePayTypeActivity.class);
                // Both values travel as strings; for example orderId 105 and payMoney 12.5 become
                // "105" and "12.5".
                intent.putExtra("orderId", orderId + "");
                intent.putExtra("payMoney", payMoney + "");
                intent.putExtra("startPay", STORE_PAY);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void integralSuccess() {
            // Opens HomeActivity with chooseType "mine" once the page reports that points were
            // redeemed.
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("chooseType", "mine");
            startActivity(intent);
        }
    }

    /**
     * 查询商城蒙版
     */
    public void getStoreFlag() {
        shopManager.getFlagUrl(new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                if (result.isSuccess()) {
                    // A successful reply with a non-empty string is shown as the image; failures
                    // and empty values are ignored without a message.
                    String flagUrl = (String) result.getObject();
                    if (!StringUtils.isEmpty(flagUrl)) {
                        showOpeningHint(flagUrl);
                    }
                }
            }
        });
    }

    /**
     * 商城蒙版
     */
    private void showOpeningHint(String imageStr) {
        // The dialog is shown before its window is touched, then widened to the full display width
        // and given its layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.openingDialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_opening_hint);
        ImageView image_close = (ImageView) window.findViewById(R.id.image_close);
        ImageView image_flag = (ImageView) window.findViewById(R.id.image_flag);
        XGlide.init(context).display(image_flag, imageStr);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The flag is stored as soon as the dialog is set up, whether or not the image loads,
        // which stops initData from requesting it again.
        ManagerFactory.getInstance().getSharedPreferences().edit().putBoolean("isElasticLayer", true).commit();
    }

}
