/*
 * Robolectric tests of the Mine tab and the profile screens. They log in and create state through
 * the driver and the test servers, namely a paid refuel and web-shop form posts. They then check
 * the tab icon, the masked phone number, points and order badges, and edit the nickname, gender,
 * birthday and home address. An avatar is uploaded from the album and from the camera by answering
 * the app's outgoing intents with shadow results. The points list, rules page and shop page are
 * also followed. The profile helper reads what the server holds through the app's own manager and
 * settles so its callback runs before it returns.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.IntegralRulesActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineInfoActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineIntegralActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineNickNameActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.PlaceSelectActivity;
import com.obtanex.yuexiangzhongyou.activity.store.WebViewActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.MineInfoModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11, 12 and 16: the Mine tab, editing the profile, and points. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void mineShowsNicknamePointsAndShopOrderBadgesAndTheTabIconFollowsTheOrders() throws Exception {
        app.login("13600000011");
        // The tab's top drawable identifies the icon, which is the plain one before any shop
        // orders exist.
        assertEquals(R.drawable.selector_bottombar_mine, tabIcon());
        app.refuelPaid(100, 100, 0);
        // Posting an address and two purchases through the shop pages creates the two orders
        // counted as pending payment below.
        shop("addressmanagePage.html", "name=张三&tel=13600000011&address=深圳市福田区");
        shop("buy.html", "productId=1");
        shop("buy.html", "productId=2");

        // The user leaves the app and starts it again
        app.top().finish();
        app.settle();
        app.start(HomeActivity.class, null);
        assertEquals(R.drawable.selector_bottombar_mine_unread, tabIcon());
        app.tap("我的");
        // The phone number is shown with its middle four digits masked.
        assertEquals("136****0011", app.text("text_username"));
        // The 100 points come from the 100 paid by refuel.
        assertEquals("100积分", app.text("tv_mine_integral"));
        assertEquals("2", app.text("text_hint_pending_payment"));
        assertFalse(app.top().findViewById(R.id.text_hint_not_received).isShown());
    }

    @Test
    public void nicknameGenderBirthdayAndHomeAddressAreSavedAndShown() {
        app.login("13600000012");
        app.setLocation(22.5431, 114.0579);
        app.tap("我的");
        assertEquals(MineInfoActivity.class, app.tap("layout_user_info").getClass());

        assertEquals(MineNickNameActivity.class, app.tap("rel_mine_info_nickname").getClass());
        // Clearing the field and confirming is refused with an empty-nickname toast, and the
        // screen stays open for typing.
        app.tap("iv_edit_clear");
        app.tap("确定");
        assertEquals("昵称不能为空", app.toast());
        app.type("ed_input_nickname", "加油小王");
        assertEquals(MineInfoActivity.class, app.tap("确定").getClass());
        assertEquals("更新成功", app.toast());
        assertEquals("加油小王", app.text("tv_mine_info_nickname"));

        app.tap("rel_mine_info_gender");
        app.tap("女");
        assertEquals("女", app.text("tv_mine_info_gender"));

        app.tap("rel_mine_info_birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and shows as 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("1990-05-20", app.text("tv_mine_info_birthday"));

        assertEquals(PlaceSelectActivity.class, app.tap("rel_mine_info_address").getClass());
        // Allowing location fills the address with the device's coordinates printed to six
        // decimals.
        app.allow();
        assertEquals("22.543100,114.057900", app.text("tv_mine_address"));
        assertEquals(MineInfoActivity.class, app.tap("提交").getClass());
        assertEquals("22.543100,114.057900", app.text("tv_mine_info_address"));

        app.back();
        assertEquals("加油小王", app.text("text_username"));
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsUploadedAndSaved() throws Exception {
        app.login("13600000013");
        app.start(MineInfoActivity.class, null);
        Activity info = app.top();

        app.tap("rel_mine_info_head");
        app.tap("从相册选择");
        // The driver records the intents the app sends outside itself; the last one is the gallery
        // pick.
        Intent pick = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = png();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the PNG bytes for the picked URI, so the upload carries
        // exactly those bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        app.settle();
        assertEquals("更新成功", app.toast());
        // The avatar URL is fetched from the server's profile and must equal the picked picture
        // byte for byte.
        assertArrayEquals(picture, AppDriver.http(profile().getHeadImg(), null));

        app.tap("rel_mine_info_head");
        app.tap("拍照");
        Intent capture = app.outside.get(app.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String before = profile().getHeadImg();
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        app.settle();
        assertEquals("更新成功", app.toast());
        String after = profile().getHeadImg();
        assertNotEquals(before, after);
        // The new photo URL differs from the previous one, and its first two bytes are checked
        // against the JPEG start-of-image marker.
        byte[] photo = AppDriver.http(after, null);
        assertEquals((byte) 0xFF, photo[0]); // the thumbnail as a JPEG
        assertEquals((byte) 0xD8, photo[1]);
    }

    @Test
    public void pointsListRulesAndPointsShop() throws Exception {
        app.login("13600000014");
        app.refuelPaid(100, 100, 0);
        app.tap("我的");
        assertEquals(MineIntegralActivity.class, app.tap("rel_mine_integral").getClass());
        assertEquals("100", app.text("tv_integral_number"));
        app.find("加油消费");
        app.find("+100");

        assertEquals(IntegralRulesActivity.class, app.tap("积分规则").getClass());
        String rules = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        // The rules URL that the WebView last loaded is fetched directly to check its content.
        assertTrue(AppDriver.page(rules, null).contains("积分"));
        app.back();

        assertEquals(WebViewActivity.class, app.tap("rel_mine_integral_number").getClass());
        assertEquals("积分兑换", app.text("header_date_middle_text"));
        String shop = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        // The shop page is given the user's points, so the fetched HTML shows the 100 earned.
        assertTrue(AppDriver.page(shop, null).contains("我的积分：100"));
    }

    private int tabIcon() {
        RadioButton tab = (RadioButton) app.top().findViewById(R.id.bottombar_content4);
        // Index 1 of getCompoundDrawables is the top drawable.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** The profile the server holds now. */
    private MineInfoModel profile() {
        // The one-element array lets the lambda store the result. settle runs the callback before
        // the value is read; without it, info[0] would stay null.
        final MineInfoModel[] info = new MineInfoModel[1];
        ManagerFactory.getInstance().getMineManager().getMineInfo(AppDriver.userId(), System.currentTimeMillis(),
                result -> info[0] = (MineInfoModel) result.getObject());
        app.settle();
        return info[0];
    }

    /** A form the web shop's page posts for the user. */
    private static void shop(String page, String form) {
        // The page URL carries the user id in its query string, and the form string is passed
        // alongside it to AppDriver.http.
        AppDriver.http("http://shop.fuelapp.example/zyp-web-onlineshop/" + page + "?userId=" + AppDriver.userId(), form);
    }

    /** A small picture as the gallery holds it. */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG output is lossless, so the quality value of 100 does not change the bytes.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
