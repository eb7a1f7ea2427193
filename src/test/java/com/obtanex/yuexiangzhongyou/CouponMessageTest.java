/*
 * Robolectric tests that drive the app through AppDriver the way a user would. They log in a fresh
 * phone number, walk the coupon tabs and a coupon's detail screen, and spend a coupon on a paid
 * pump order, then check that the coupon moves from the unused tab to the used tab. They also
 * rotate the coupon screen and open and delete messages. The helpers treat an AssertionError from
 * app.find as absent text, and they find a message row by climbing from a matched view to its
 * SwipeLayout.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.discount.DiscountDetailActivity;
import com.obtanex.yuexiangzhongyou.activity.inform.MineInformActivity;
import com.obtanex.yuexiangzhongyou.activity.inform.MineInformDetailActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayResultActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.ui.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 and 14: coupons and messages. */
@RunWith(RobolectricTestRunner.class)
public class CouponMessageTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void unusedUsedAndExpiredCouponsAndACouponsDetails() {
        app.login("13600000021");
        app.tap("优惠券");
        app.find("福田站点专享券");
        assertEquals(DiscountDetailActivity.class, app.tap("新用户加油券").getClass());
        // The coupon's id is taken from the detail screen's launch intent and kept so the payment
        // below can use this coupon. A result of 0 would mean the extra was absent.
        int coupon = app.top().getIntent().getIntExtra("id", 0);
        assertEquals("10.0元", app.text("tv_discount_detail_money"));
        assertEquals("全部加油站", app.text("tv_discount_oil_site"));
        assertEquals("单笔加油满100元可用 每笔订单限用一张 不可兑换现金", app.text("tv_discount_rule_desc").replace('\n', ' '));
        app.back();
        app.tap("福田站点专享券");
        assertEquals("福田中心加油站、华强北加油站", app.text("tv_discount_oil_site"));
        app.back();

        // No payment has been made yet, so the used tab shows the empty-state text.
        app.tap("tv_already_use_discount");
        assertEquals("暂无优惠券", app.text("tv_empty_desc"));
        app.tap("tv_past_discount");
        app.find("春节加油券");
        assertFalse(shows("新用户加油券"));

        // Paying 150 with the coupon comes to 140 after its 10.0 deduction, which moves the coupon
        // from the unused tab to the used tab.
        refuelPaid(150, 140, coupon);
        app.tap("tv_already_use_discount");
        app.find("新用户加油券");
        assertFalse(shows("暂无优惠券"));
        app.tap("tv_not_use_discount");
        app.find("福田站点专享券");
        assertFalse(shows("新用户加油券"));
    }

    @Test
    public void turningThePhoneOnTheCouponsTabListsEachCouponOnce() {
        app.login("13600000023");
        app.tap("优惠券");
        app.rotate();
        String screen = app.describe();
        // With a limit of -1, split keeps trailing empty pieces. A text that occurs once therefore
        // gives exactly 2 parts, and a list duplicated by the rotation would give 3. The screen
        // dump serves as the failure message.
        assertEquals(screen, 2, screen.split("福田站点专享券", -1).length);
    }

    @Test
    public void openingAMessageMarksItReadAndDeletingRefusesSystemMessages() {
        app.login("13600000022");
        app.start(MineInformActivity.class, null);
        assertTrue(readDot("优惠券到账").isShown());
        assertEquals(MineInformDetailActivity.class, app.tap("优惠券到账").getClass());
        assertEquals("新用户礼包：3张加油优惠券已放入您的卡包。", app.text("tv_inform_detail_desc"));
        app.back();
        assertFalse(readDot("优惠券到账").isShown());
        assertTrue(readDot("注册成功").isShown());

        delete("注册成功");
        assertEquals("系统消息不可删除", app.toast());
        delete("优惠券到账");
        assertFalse(shows("优惠券到账"));
        app.back();
        app.start(MineInformActivity.class, null);
        assertFalse(shows("优惠券到账"));
        app.find("注册成功");
    }

    /**
     * Only the AssertionError that app.find throws for absent text becomes false; any other
     * exception still propagates.
     */
    private boolean shows(String text) {
        try {
            app.find(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The message row with the title. */
    private SwipeLayout row(String title) {
        // The climb stops only at a SwipeLayout, so this helper works only for views that sit
        // inside a message row.
        View v = app.find(title);
        while (!(v instanceof SwipeLayout)) v = (View) v.getParent();
        return (SwipeLayout) v;
    }

    private View readDot(String title) {
        return row(title).findViewById(R.id.iv_read_flag);
    }

    /** The user swipes the row open and taps its delete button. */
    private void delete(String title) {
        ((android.view.ViewGroup) row(title).getDeleteView()).getChildAt(1).performClick();
        // The delete button is child 1 of the row's delete view. Settling lets the work queued by
        // the click run before the test reads the toast or the list.
        app.settle();
    }

    /**
     * What the pump pay screen sends and keeps for 95# at gun 3 of station 1 with the coupon; the billing service reports
     * it paid, and the user comes back through the result screen.
     */
    private void refuelPaid(double total, double pay, int coupon) {
        // The driver's order number is stored under the key the result screen reads, so
        // PayResultActivity queries this order. commit writes the value synchronously before the
        // screen starts.
        ManagerFactory.getInstance().getSharedPreferences().edit().putString("orderNo", app.refuelPaid(total, pay, coupon)).commit();
        app.start(PayResultActivity.class, null);
        assertEquals("支付成功", app.text("tv_query_hint"));
        assertEquals(HomeActivity.class, app.tap("pay_result_finish").getClass());
    }
}
