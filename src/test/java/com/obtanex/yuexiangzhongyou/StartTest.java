/*
 * Checks the first start through the three-page guide into login, that a later start skips the
 * guide, and the SMS login, including refusals of a malformed phone number, a wrong code, the test
 * phone with a wrong code and a code sent to another phone. Each test drives a fresh AppDriver,
 * reads codes sent from AppDriver.server and checks the top activity, toasts or the stored userId.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtanex.yuexiangzhongyou.activity.GuideActivity;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.login.LoginActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the first start through the guide, logging in, and the later starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void firstStartShowsTheGuideThenLoginAndALaterStartSkipsIt() {
        app.start(GuideActivity.class, null);
        app.swipe("vp_guide_bg");
        app.swipe("vp_guide_bg");
        // Two swipes from the first page reach the last of three.
        assertTrue(app.describe().contains("page 3 of 3"));
        // Tapping the last guide page opens login.
        assertEquals(LoginActivity.class, app.tap("vp_guide_bg").getClass());

        app.start(GuideActivity.class, null);
        // A second start goes straight to login, since the guide was already seen.
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void loginWithTheSmsCodeOpensHomeAndALoggedInStartOpensHome() {
        app.start(GuideActivity.class, null);
        app.swipe("vp_guide_bg");
        app.swipe("vp_guide_bg");
        app.tap("vp_guide_bg");
        assertEquals(HomeActivity.class, app.login("13900000001").getClass());
        int userId = AppDriver.userId();
        // Ids given by the server start at 1000.
        assertTrue(userId >= 1000);

        app.start(GuideActivity.class, null);
        // A start with a stored login goes straight to home.
        assertEquals(HomeActivity.class, app.top().getClass());
    }

    @Test
    public void malformedPhoneAndWrongCodeAreRefused() {
        app.start(LoginActivity.class, null);
        // Ten digits not starting with 1, refused before any code is sent.
        app.type("ed_user_phone_no", "2391234567");
        app.tap("tv_get_code");
        assertEquals("请输入正确的手机号", app.toast());

        app.type("ed_user_phone_no", "13900000002");
        app.tap("tv_get_code");
        String code = AppDriver.server.lastSms("13900000002");
        // Picks a code sure to differ from the one sent: 000000 unless that was the code, then
        // 111111.
        app.type("ed_user_code", code.equals("000000") ? "111111" : "000000");
        app.tap("btn_login");
        assertEquals("请输入正确的验证码", app.toast());
        assertEquals(LoginActivity.class, app.top().getClass());
        // A userId of 0, the default, shows no login was stored.
        assertEquals(0, ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0));
    }

    @Test
    public void theTestPhoneWithAWrongCodeIsRefused() {
        app.start(LoginActivity.class, null);
        // No code is requested here, so the wrong code alone must stop login.
        app.type("ed_user_phone_no", "13100000000");
        app.type("ed_user_code", "123456");
        app.tap("btn_login");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(0, AppDriver.userId());
    }

    @Test
    public void aCodeSentToAnotherPhoneDoesNotLogIn() {
        app.start(LoginActivity.class, null);
        app.type("ed_user_phone_no", "13900000003");
        app.tap("tv_get_code");
        app.type("ed_user_phone_no", "13900000004");
        // The code is right for the first phone but the login is for the second, so it must be
        // refused.
        app.type("ed_user_code", AppDriver.server.lastSms("13900000003"));
        app.tap("btn_login");
        assertEquals("请输入正确的验证码", app.toast());
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(0, AppDriver.userId());
    }
}
