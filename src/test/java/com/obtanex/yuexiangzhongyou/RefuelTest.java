/*
 * Drives the app through an AppDriver to check one-key refuelling and refuelling from a station's
 * map card, each test at a fixed location and with a phone number of its own. Every test starts
 * with homeAt, which sets the fix, logs in and expects the home screen, then taps views by id or
 * shown text and checks the top activity, texts and toasts. Station markers are found by the price
 * they show, such as "7.15", and drag feeds raw touch events straight to the map view.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.RefuelPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: one-key refuel (one, several or no station in reach) and refuelling at a station chosen on the map. */
@RunWith(RobolectricTestRunner.class)
public class RefuelTest {
    private final AppDriver app = new AppDriver();

    private void homeAt(double lat, double lng, String phone) {
        app.setLocation(lat, lng);
        // The fix must be set before login so the home screen opens already located; the class
        // check stops the test here if login does not reach home.
        assertEquals(HomeActivity.class, app.login(phone).getClass());
        app.allow();
    }

    @Test
    public void oneKeyRefuelAtTheOnlyStationInReachOpensItsPayPage() {
        homeAt(22.541, 114.06, "13800000201");
        assertEquals(RefuelPayActivity.class, app.tap("iv_one_key_refuel").getClass());
        assertEquals("福田中心加油站", app.text("tv_pay_site_name"));
    }

    @Test
    public void oneKeyRefuelBetweenTwoStationsListsThemAndTheChosenOneOpensOrSaysWhyNot() {
        homeAt(22.542, 114.0265, "13800000202");
        app.tap("iv_one_key_refuel");
        String list = app.describe();
        // Both stations in reach must be listed with a distance of 685m; the whole description is
        // the failure message.
        assertTrue(list, list.contains("香蜜湖加油站") && list.contains("车公庙加油站") && list.contains("685m"));

        app.tap("香蜜湖加油站");
        app.tap("tv_select_recently_confirm");
        // The first station is refused for mobile payment in a dialog, which 确定 dismisses before
        // the second station is chosen.
        assertTrue(app.describe().contains("该加油站暂不支持手机支付"));
        app.tap("确定");

        app.tap("车公庙加油站");
        assertEquals(RefuelPayActivity.class, app.tap("tv_select_recently_confirm").getClass());
        assertEquals("车公庙加油站", app.text("tv_pay_site_name"));
    }

    @Test
    public void oneKeyRefuelWithNoStationAroundSaysItIsOutOfService() {
        homeAt(22.9, 114.5, "13800000203");
        // An empty price list confirms no station is near before the button is tried, so the toast
        // is the only outcome left.
        assertTrue(HomeMapTest.prices(app).isEmpty());
        assertEquals(HomeActivity.class, app.tap("iv_one_key_refuel").getClass());
        assertEquals("不在服务范围内", app.toast());
    }

    @Test
    public void aStationOverAKilometreAwayIsRefusedAndTheOneHereOpensItsPayPage() {
        homeAt(22.545, 114.085, "13800000204");
        app.tap("7.15");
        assertEquals("车公庙加油站", app.text("tv_site_name"));
        assertEquals(HomeActivity.class, app.tap("ll_goto_refule").getClass());
        assertEquals("不在站点范围内，请导航", app.toast());

        app.tap("iv_select_site_back");
        app.tap("7.10");
        assertEquals(RefuelPayActivity.class, app.tap("ll_goto_refule").getClass());
        assertEquals("华强北加油站", app.text("tv_pay_site_name"));
    }

    @Test
    public void aStationDraggedToTheMapsCentreIsStillOverAKilometreAway() {
        homeAt(22.545, 114.085, "13800000205");
        View marker = app.find("7.15"), map = app.find("bmapView");
        while (marker.getParent() != map) marker = (View) marker.getParent();
        // Moves the marker's bottom centre to the map centre; the refusal below expects distance
        // from the user's fix, not from where the map is centred.
        drag(map, (marker.getLeft() + marker.getRight()) / 2, marker.getBottom(), map.getWidth() / 2, map.getHeight() / 2);
        app.tap("7.15");
        assertEquals("车公庙加油站", app.text("tv_site_name"));
        assertEquals(HomeActivity.class, app.tap("ll_goto_refule").getClass());
        assertEquals("不在站点范围内，请导航", app.toast());
    }

    @Test
    public void aCardsPayButtonLeavesRelocatingOnTheMap() {
        homeAt(22.541, 114.06, "13800000206");
        app.tap("7.15");
        assertEquals(HomeActivity.class, app.tap("ll_goto_refule").getClass());
        app.tap("iv_select_site_back");
        assertEquals(HomeActivity.class, app.tap("iv_loc").getClass());
    }

    /** The user drags the map with a finger from one point to another. */
    private void drag(View map, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and arrive 300 ms apart with no move events between, the
        // up at the target point.
        map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        map.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets the work the gesture posted run before the marker is tapped.
        app.settle();
    }
}
