/*
 * Checks the shop tab and the orders page, both WebViews, against the backend replacement in
 * AppDriver.server. The payment test follows an order from the shop page through the JavaScript
 * bridge registered as "android" to the pay-type screen, the Alipay page and the result screen,
 * then marks the payment paid with Billing and reopens the result. The cookie tests write through
 * CookieManager and check what survives opening the page and leaveAndReturn. Another test feeds an
 * outside link to the page's WebViewClient, and the offline test cuts the network before the shop
 * opens and restores it before reloading.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.StorePayResultActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.StorePayTypeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.ZhifubaoWebActivity;
import com.obtanex.yuexiangzhongyou.activity.store.WebViewActivity;
import com.obtanex.yuexiangzhongyou.fragment.StoreFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.Billing;

/** Job 10: the shop tab, and paying a shop order from its page through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void shopOrderPaidFromItsPageShowsTheResultTheServerReports() {
        app.login("13700001001");
        int userId = AppDriver.userId();
        app.tap("商城");
        app.tap("image_close");
        WebView web = (WebView) app.find("webView");
        String shop = shadowOf(web).getLastLoadedUrl();
        // The shop URL carries the logged-in user's id as its only query parameter.
        assertEquals("http://shop.fuelapp.example/zyp-web-onlineshop/index.html?userId=" + userId, shop);

        // The shop's own pages: an address, then an order of the first product, whose pay button calls the bridge
        String base = shop.substring(0, shop.lastIndexOf('/') + 1);
        // Everything up to the last slash, such as ".../zyp-web-onlineshop/", serves as the base
        // for the shop's sibling pages.
        AppDriver.page(base + "addressmanagePage.html?userId=" + userId, "name=Li&tel=13700001001&address=Shenzhen");
        // Pulls the order id and amount out of a call such as android.orderForApp(12,19.9): group
        // 1 gives "12", group 2 gives "19.9".
        Matcher pay = Pattern.compile("android\\.orderForApp\\((\\d+),([\\d.]+)\\)").matcher(AppDriver.page(base + "buy.html?userId=" + userId, "productId=1"));
        assertTrue(pay.find());
        ((StoreFragment.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("android"))
                .orderForApp(Integer.parseInt(pay.group(1)), Double.parseDouble(pay.group(2)));
        assertEquals(StorePayTypeActivity.class, app.settle().getClass());
        assertEquals("19.9", app.text("tv_real_pay_money"));
        app.tap("iv_pay");
        // WeChat pay is refused with this toast because no WeChat app is present.
        assertEquals("请检查微信是否已被安装", app.toast());

        app.tap("rel_pay_type_zhifubao");
        assertEquals(ZhifubaoWebActivity.class, app.tap("iv_pay").getClass());
        // The Alipay page's intent holds the payment's account id as a string extra, needed later
        // to mark it paid.
        int accountId = Integer.parseInt(app.top().getIntent().getStringExtra("accountId"));
        app.payOnTheAlipayPage();
        // The Alipay step leaves the app through an alipays: URI, the newest entry in outside.
        assertEquals("alipays", app.outside.get(app.outside.size() - 1).getScheme());
        assertEquals(StorePayResultActivity.class, app.top().getClass());
        // Nothing has been paid on the server yet, so the result screen reports failure.
        assertEquals("支付失败", app.text("tv_pay_money"));

        Billing.markShopPaid(AppDriver.server, accountId);
        // The result page is opened anew for the same account id, so it asks the server again and
        // now sees the payment; the amount comes back with two decimals.
        app.start(StorePayResultActivity.class, new Intent().putExtra("accountId", String.valueOf(accountId)));
        assertEquals("支付成功", app.text("tv_query_hint"));
        assertEquals("19.90元", app.text("tv_pay_money"));
        assertEquals(HomeActivity.class, app.tap("pay_result_finish").getClass());
    }

    @Test
    public void theOrdersPageKeepsEachShopCookieAndTheRenewedSession() {
        app.login("13700001002");
        String orders = "http://shop.fuelapp.example/zyp-web-onlineshop/querypaymentorder.html?userId=" + AppDriver.userId();
        CookieManager cookies = CookieManager.getInstance();
        // Both cookies exist before the page opens, so opening it must not replace or clear
        // either.
        cookies.setCookie(orders, "sid=1");
        cookies.setCookie(orders, "city=sz");
        app.tap("我的");
        assertEquals(WebViewActivity.class, app.tap("layout_pending_payment").getClass());
        String kept = cookies.getCookie(orders);
        assertTrue(kept, kept.contains("sid=1") && kept.contains("city=sz"));

        // The shop renews the session while the page is shown; the user leaves the app and comes back
        cookies.setCookie(orders, "sid=2");
        app.leaveAndReturn();
        String renewed = cookies.getCookie(orders);
        // The renewed sid must replace the old one rather than sit beside it, while city is kept.
        assertTrue(renewed, renewed.contains("sid=2") && renewed.contains("city=sz") && !renewed.contains("sid=1"));
    }

    @Test
    public void aLinkToAnotherSiteOnTheOrdersPageOpensOutsideTheApp() {
        app.login("13700001003");
        app.tap("我的");
        app.tap("layout_pending_payment");
        WebView web = (WebView) app.find("webView");
        String orders = shadowOf(web).getLastLoadedUrl();
        // The client is asked directly, as if the page followed a link to another site.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/fuel.html");
        app.settle();
        // The WebView must stay on the orders page; the link goes out as an intent instead.
        assertEquals(orders, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://news.example/fuel.html", app.outside.get(app.outside.size() - 1).getDataString());
    }

    @Test
    public void theShopOpenedOfflineLoadsWhenReloadedOnline() {
        app.login("13700001002");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        String proxyPort = System.getProperty("http.proxyPort");
        // No network: the phone says so and no request gets through
        shadowOf(network).setActiveNetworkInfo(null);
        // With proxy port 1 no request can reach the backend; evicting the pooled connections
        // keeps an already open one from being reused.
        System.setProperty("http.proxyPort", "1");
        ReflectionHelpers.<OkHttpClient>getStaticField(OkHttpUtils.class, "client").connectionPool().evictAll();
        app.tap("商城");
        // Network and proxy are restored only after the shop has opened offline, so tv_reload
        // alone must bring the page in.
        System.setProperty("http.proxyPort", proxyPort);
        shadowOf(network).setActiveNetworkInfo(online);
        app.tap("tv_reload");
        assertEquals("http://shop.fuelapp.example/zyp-web-onlineshop/index.html?userId=" + AppDriver.userId(),
                shadowOf((WebView) app.find("webView")).getLastLoadedUrl());
    }

    @Test
    public void theShopsNewestCookiesOutliveLeavingTheApp() {
        app.login("13700001003");
        app.tap("商城");
        app.tap("image_close");
        String shop = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(shop, "session=1");
        app.leaveAndReturn();
        cookies.setCookie(shop, "session=2");
        cookies.setCookie(shop, "cart=3");
        app.leaveAndReturn();
        String kept = cookies.getCookie(shop);
        // Cookies written after one return must outlive a second leaveAndReturn, newest value
        // included.
        assertTrue(kept, kept.contains("session=2") && kept.contains("cart=3"));
    }
}
