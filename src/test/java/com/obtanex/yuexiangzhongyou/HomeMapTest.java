/*
 * Robolectric tests of the home map. The device location is faked, and the location permission is
 * granted through app.allow. The map draws each station marker as a child view with a price label,
 * and the helpers collect those labels and sort them so assertions do not depend on marker order.
 * Other tests follow a card's navigate button into the guide screen, poll the test server for the
 * push id sent at login and when Home shows, and rotate with cards open. The last test checks that
 * the main looper has nothing left scheduled after the user backs out of the app.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.Environment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obtanex.yuexiangzhongyou.activity.BNDemoGuideActivity;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 3, 9 and 22: the located map with the stations of a grade, notices and cards; navigating; the push id. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void allowingLocationCentresTheMapOnTheDeviceWithNearbyStationsOfTheGradeNoticesAndCards() {
        // The location is set before login, but no marker appears until app.allow grants the
        // permission.
        app.setLocation(22.541, 114.06);
        assertEquals(HomeActivity.class, app.login("13800000101").getClass());
        // Before the permission is granted the map has no station markers, although the notice
        // text already shows.
        assertTrue(prices(app).isEmpty());
        assertTrue(app.text("AMTV1").contains("手机加油支付已开通，到站扫码或一键加油即可支付"));
        assertTrue(app.text("AMTV1").contains("预约加油上线，提前支付到站即加"));

        app.allow();
        // Five nearby stations sell the default grade. Two of them share 7.12, so the list keeps
        // duplicates.
        assertEquals(Arrays.asList("7.10", "7.11", "7.12", "7.12", "7.15"), prices(app));
        assertTrue("the station at the device's position is drawn at the map's centre", markerAtCentre());

        // Choosing grade 98 relabels the header and redraws only the stations that sell it, three
        // of them here.
        app.tap("ll_center_text");
        app.tap("tv_select_oil_type_98");
        assertEquals("98#", app.text("header_date_middle_text"));
        assertEquals(Arrays.asList("8.55", "8.58", "8.60"), prices(app));

        // Tapping a marker by its price label opens the card pager, which holds one card per shown
        // station. The current page is the tapped station.
        app.tap("8.55");
        ViewPager pager = (ViewPager) app.find("viewPager");
        assertEquals(3, pager.getAdapter().getCount());
        // The card's fields are read from the view of the fragment the adapter returns for the
        // current page.
        View card = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertEquals("南山科技园加油站", ((TextView) card.findViewById(R.id.tv_site_name)).getText().toString());
        assertEquals("8.55", ((TextView) card.findViewById(R.id.tv_oil_price_98)).getText().toString());
    }

    @Test
    public void aCardsNavigateButtonOpensTheGuideFromTheDeviceToTheStation() {
        // A device with its SD card mounted whose user granted storage and location before.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted up front, so no prompt appears and app.allow is not needed
        // in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setLocation(22.541, 114.06);
        assertEquals(HomeActivity.class, app.login("13800000102").getClass());
        app.tap("7.10");
        assertEquals("华强北加油站", app.text("tv_site_name"));

        assertEquals(BNDemoGuideActivity.class, app.tap("ll_goto_navi").getClass());
        String guide = app.describe();
        // The guide's text carries the start at the device position and the end at the station,
        // both printed with six decimals.
        assertTrue(guide, guide.contains("起点：22.541000, 114.060000"));
        assertTrue(guide, guide.contains("终点：22.545000, 114.085000"));
    }

    @Test
    public void thePushRegistrationIdReachesTheServerAtLoginAndOnHome() throws Exception {
        // The id is read through the same library call the app can use, so it is the value the
        // server should receive.
        String pushId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        app.start(LoginActivity.class, null);
        app.type("ed_user_phone_no", "13800000103");
        app.tap("tv_get_code");
        app.type("ed_user_code", AppDriver.server.lastSms("13800000103"));
        // The button is clicked directly rather than through app.tap, which leaves the follow-up
        // work unsettled. The poll below can then observe the login request on its own.
        app.find("btn_login").performClick();
        // The login request alone, before Home opens.
        long end = System.currentTimeMillis() + 5000;
        // The server receives the request off the test thread, so this polls every 20 ms for up to
        // 5 s. deviceId with null reads the stored id; with a value it writes one.
        while (AppDriver.server.deviceId("13800000103", null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(pushId, AppDriver.server.deviceId("13800000103", null));
        assertEquals(HomeActivity.class, app.settle().getClass());

        // The server lost it; Home sends it again each time it shows.
        AppDriver.server.deviceId("13800000103", "");
        app.tap("rel_home_marquee");
        assertEquals(HomeActivity.class, app.back().getClass());
        assertEquals(pushId, AppDriver.server.deviceId("13800000103", null));
    }

    @Test
    public void turningThePhoneWithAStationsCardsOpenKeepsTheApp() {
        app.setLocation(22.541, 114.06);
        app.login("13800000105");
        app.allow();
        app.tap("7.10");
        assertEquals(HomeActivity.class, app.rotate().getClass());
    }

    @Test
    public void leavingTheAppStopsLocatingTheDevice() {
        app.setLocation(22.541, 114.06);
        app.login("13800000104");
        app.allow();
        app.tap("iv_loc");
        app.tap("iv_loc");
        app.back();
        app.back();
        // settle returning null means no activity of the app is left on top.
        assertNull(app.settle());
        // A minute later nothing of the app is left to run: the login screen's code countdown has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Duration.ZERO means the main looper has no task queued after idling 61 s, so nothing of
        // the app, such as location updates, is still scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** The prices the station markers on the map show, sorted. */
    static List<String> prices(AppDriver app) {
        // The method is static and package-visible so other tests can call it with their own
        // driver. The strings sort lexically, which matches numeric order for these same-width
        // prices.
        List<String> prices = new ArrayList<>();
        for (View marker : markers(app)) {
            prices.add(((TextView) marker.findViewById(R.id.tv_oil_price)).getText().toString());
        }
        Collections.sort(prices);
        return prices;
    }

    private static List<View> markers(AppDriver app) {
        // Markers are the direct children of the map view that contain a price label; any other
        // child is skipped.
        ViewGroup map = (ViewGroup) app.top().findViewById(R.id.bmapView);
        List<View> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).findViewById(R.id.tv_oil_price) != null) markers.add(map.getChildAt(i));
        }
        return markers;
    }

    /** Whether a marker's point (its bottom centre) is the map's centre. */
    private boolean markerAtCentre() {
        View map = app.find("bmapView");
        for (View m : markers(app)) {
            // The check uses integer halves with a 1 px tolerance. For example, a marker with left
            // 100 and right 140 has centre 120, which matches a 240 px wide map. The marker's
            // bottom, which is its point, is compared with half the map's height.
            if (Math.abs((m.getLeft() + m.getRight()) / 2 - map.getWidth() / 2) <= 1 && Math.abs(m.getBottom() - map.getHeight() / 2) <= 1) return true;
        }
        return false;
    }
}
