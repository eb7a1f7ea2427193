/*
 * Robolectric tests of paying. The pump tests fetch a station's pay-page info through the app's
 * site manager, start the pump pay screen with it, pick a plate, gun and amount, and see the best
 * coupon applied. The WeChat attempt fails in the test environment but stores an order number, and
 * Alipay opens a web cashier. The test billing server then marks the stored order paid, so the
 * result screen reports success. Other tests feed WeChat's answer through the SDK's message
 * channel, pay a reservation with an invoice title, lose the coupon when the amount changes, and
 * retry the Alipay page after a load error.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.home.OrderPayTypeActivity;
import com.obtanex.yuexiangzhongyou.activity.home.OrderRefuleActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineConsumeRecordActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayReceiptActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayResultActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayTypeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.RefuelPayActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.ZhifubaoWebActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.PaySiteInfoModel;
import com.obtanex.yuexiangzhongyou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Billing;

/** Jobs 6, 7 and 8: paying at the pump, WeChat's answer, and a reservation paid in advance. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void pumpPaymentTakesTheBestCouponAndTheResultReportsWhatTheServerHolds() {
        app.login("13700000601");
        // A one-element holder for the asynchronous result, filled once settle runs the callback.
        final PaySiteInfoModel[] site = new PaySiteInfoModel[1];
        // What the map card's "去加油" does for station 1, from beside it
        ManagerFactory.getInstance().getSiteManager().getPayPageInfo(AppDriver.userId(), 22.541, 114.06, 1, System.currentTimeMillis(),
                result -> site[0] = (PaySiteInfoModel) result.getObject());
        app.settle();
        // The fetched model is passed as the siteInfo extra. It would be null if settle had not
        // run the callback.
        app.start(RefuelPayActivity.class, new Intent().putExtra("siteInfo", site[0]));
        assertEquals("福田中心加油站", app.text("tv_pay_site_name"));

        app.tap("iv_go_to_pay");
        // Paying without a plate is refused.
        assertEquals("请选择车牌号", app.toast());
        app.tap("rel_select_user_car_no");
        // The plate is typed in lower case and comes back upper-cased behind the chosen province
        // character.
        app.type("ed_add_car_no", "b12345");
        app.tap("tv_pay_car_select_city");
        app.tap("粤");
        app.tap("tv_confirm_select_car_no");
        assertEquals("粤B12345", app.text("tv_user_car_no"));
        app.tap("rel_select_gun");
        app.tap("3号枪95#");
        app.type("ed_should_pay_money", "150");
        // 150 less the 10.0 new-user coupon leaves 140.
        assertEquals("¥140.0", app.text("tv_reality_money"));
        assertEquals("新用户加油券", app.text("tv_discount_title"));

        assertEquals(PayTypeActivity.class, app.tap("iv_go_to_pay").getClass());
        assertEquals("¥140.0", app.text("tv_real_pay_money"));
        app.tap("iv_pay");
        assertEquals("请检查微信是否已被安装", app.toast());
        // The WeChat attempt has already created an order and stored its number before failing.
        String wechatOrder = prefs("orderNo");

        app.tap("rel_pay_type_zhifubao");
        assertEquals(ZhifubaoWebActivity.class, app.tap("iv_pay").getClass());
        String orderNo = prefs("orderNo");
        // Switching to Alipay creates a separate order, so the stored order number changes.
        assertTrue(!orderNo.equals(wechatOrder));
        payOnTheAlipayPage();
        assertEquals(PayResultActivity.class, app.top().getClass());
        // The user comes back from the cashier unpaid, so the result screen shows failure.
        assertEquals("支付失败", app.text("tv_pay_money"));

        // After the billing server marks the Alipay order paid, reopening the result screen
        // queries again and shows success with 140.00.
        Billing.markPaid(AppDriver.server, orderNo);
        app.start(PayResultActivity.class, null);
        assertEquals("支付成功", app.text("tv_query_hint"));
        assertEquals("140.00元", app.text("tv_pay_money"));
        assertEquals(HomeActivity.class, app.tap("pay_result_finish").getClass());
    }

    @Test
    public void weChatsAnswerShowsSuccessWithTheAmountOrFailure() {
        app.login("13700000701");
        // What the pay screen keeps before handing over to WeChat
        ManagerFactory.getInstance().getSharedPreferences().edit().putString("userRealPayMoney", "88.5").commit();
        // errCode 0 is the SDK's success code, and the amount shown comes from the stored
        // preference. The later -2 is the SDK's user-cancel code.
        weChatAnswers(0);
        assertEquals(WXPayEntryActivity.class, app.top().getClass());
        assertEquals("支付成功", app.text("tv_query_hint"));
        assertEquals("88.5元", app.text("tv_pay_money"));

        weChatAnswers(-2);
        assertEquals("支付失败", app.text("tv_pay_money"));
        assertEquals(HomeActivity.class, app.tap("pay_result_finish").getClass());
    }

    @Test
    public void reservationPaidInAdvanceCarriesThePlateAndTheInvoiceTitleChosenFromTheList() {
        app.login("13700000801");
        app.start(OrderRefuleActivity.class, new Intent().putExtra("siteName", "福田中心加油站").putExtra("siteId", 1));
        assertEquals("预约后请于24小时内到站加油", app.text("tv_warning"));
        app.tap("rel_select_user_car_no");
        app.type("ed_add_car_no", "c88888");
        app.tap("tv_pay_car_select_city");
        app.tap("粤");
        app.tap("tv_confirm_select_car_no");
        app.type("ed_should_pay_money", "200");
        // 200 less the coupon gives 190.
        assertEquals("¥190.0", app.text("tv_reality_money"));

        app.tap("ll_invoice");
        app.tap("rel_select_invoice_head");
        app.tap("ll_add_invoice_address");
        app.type("ed_company_name", "深圳某某科技有限公司");
        app.type("ed_company_tax_num", "91440300MA5F000007");
        app.type("ed_company_phone", "075512345678");
        app.tap("confirm");
        assertEquals("添加成功", app.toast());
        // Tapping the new title in the list returns to the reservation screen with its tax number
        // filled in.
        assertEquals(OrderRefuleActivity.class, app.tap("深圳某某科技有限公司").getClass());
        assertEquals("91440300MA5F000007", app.text("ed_invoice_no"));
        app.tap("iv_go_to_pay");
        // The reservation is refused until an oil grade is chosen.
        assertEquals("请选择油品类型", app.toast());
        app.tap("ll_95");

        assertEquals(OrderPayTypeActivity.class, app.tap("iv_go_to_pay").getClass());
        assertEquals("190.0元", app.text("tv_real_pay_money"));
        app.tap("rel_pay_type_zhifubao");
        app.tap("iv_pay");
        payOnTheAlipayPage();
        assertEquals("支付失败", app.text("tv_pay_money"));

        Billing.markPaid(AppDriver.server, prefs("orderNo"));
        app.start(MineConsumeRecordActivity.class, null);
        // The paid reservation shows in the records, and its receipt holds the chosen plate and
        // grade.
        assertEquals(PayReceiptActivity.class, app.tap("福田中心加油站").getClass());
        assertEquals("粤C88888", app.text("tv_receipt_number"));
        assertEquals("95#", app.text("tv_receipt_oil_type"));
    }

    @Test
    public void aPumpAmountChangedAfterItsCouponIsPaidWithoutTheCoupon() {
        app.login("13700000602");
        final PaySiteInfoModel[] site = new PaySiteInfoModel[1];
        ManagerFactory.getInstance().getSiteManager().getPayPageInfo(AppDriver.userId(), 22.541, 114.06, 1, System.currentTimeMillis(),
                result -> site[0] = (PaySiteInfoModel) result.getObject());
        app.settle();
        app.start(RefuelPayActivity.class, new Intent().putExtra("siteInfo", site[0]));
        app.tap("rel_select_user_car_no");
        app.type("ed_add_car_no", "b12345");
        app.tap("tv_confirm_select_car_no");
        app.tap("rel_select_gun");
        app.tap("3号枪95#");
        app.type("ed_should_pay_money", "150");
        assertEquals("¥140.0", app.text("tv_reality_money"));

        // A new amount, and pay tapped before the keyboard closes
        ((EditText) app.find("ed_should_pay_money")).setText("100");
        assertEquals(RefuelPayActivity.class, app.tap("iv_go_to_pay").getClass());
        // At 30 the shown amount is the full 30 with no deduction, and the pay-type screen
        // receives cardPackageId 0 rather than the earlier coupon.
        app.type("ed_should_pay_money", "30");
        assertEquals("¥30.0", app.text("tv_reality_money"));
        assertEquals(PayTypeActivity.class, app.tap("iv_go_to_pay").getClass());
        // The default of -1 tells an absent extra apart from 0.
        assertEquals(0, app.top().getIntent().getIntExtra("cardPackageId", -1));
    }

    @Test
    public void aReservationAmountChangedAfterItsCouponIsPaidWithoutItAndZeroIsNotPaid() {
        app.login("13700000802");
        app.start(OrderRefuleActivity.class, new Intent().putExtra("siteName", "福田中心加油站").putExtra("siteId", 1));
        app.tap("rel_select_user_car_no");
        app.type("ed_add_car_no", "c88888");
        app.tap("tv_confirm_select_car_no");
        app.tap("ll_no_invoice");
        app.type("ed_should_pay_money", "200");
        assertEquals("¥190.0", app.text("tv_reality_money"));

        // An amount of zero is refused: tapping pay leaves the reservation screen on top.
        app.type("ed_should_pay_money", "0");
        assertEquals(OrderRefuleActivity.class, app.tap("iv_go_to_pay").getClass());
        app.type("ed_should_pay_money", "30");
        assertEquals(OrderPayTypeActivity.class, app.tap("iv_go_to_pay").getClass());
        assertEquals(0, app.top().getIntent().getIntExtra("cardPackageId", -1));
    }

    @Test
    public void theAlipayPageShowsAgainWhenItsRetryIsTappedAfterALoadError() {
        // The cashier page is opened directly with an order URL, with no login.
        app.start(ZhifubaoWebActivity.class, new Intent().putExtra("orderUrl", "http://app.payservice.example/zyp-mobile-zyzf/appreq/alipaypage.html?orderNo=1"));
        WebView web = (WebView) app.find("webPageView");
        // A connection error is raised through the WebView's own client for the URL it last
        // loaded, as a failed load would raise it.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", shadowOf(web).getLastLoadedUrl());
        app.tap("no_connect_text");
        // After the retry the web view must be findable again.
        app.find("webPageView");
    }

    private static String prefs(String key) {
        // A missing key reads as an empty string, so comparisons never meet null.
        return ManagerFactory.getInstance().getSharedPreferences().getString(key, "");
    }

    /** The cashier page sends the user to the Alipay app through its link; the user comes back unpaid. */
    private void payOnTheAlipayPage() {
        app.payOnTheAlipayPage();
        // The last outgoing intent uses the alipays scheme, which hands the user over to the
        // Alipay app.
        assertEquals("alipays", app.outside.get(app.outside.size() - 1).getScheme());
    }

    /** WeChat's reply to the app's pay request, sent through the SDK's channel the way WeChat sends it. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx0000";
        Bundle bundle = new Bundle();
        // The response is written into the bundle the way the SDK serialises it, and the token key
        // is added beside it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content names the app id that the pay request was made with.
        args.content = "weixin://sendresp?appid=" + IConstant.LoanServer.APP_ID;
        args.bundle = bundle;
        // send returns whether the message was delivered to the entry activity, and settle lets
        // that activity handle it before the test asserts.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        app.settle();
    }
}
