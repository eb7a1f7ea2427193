/*
 * Drives the app through AppDriver against the shared backend. The about pages and user agreement
 * fetch their content from the server. A newly published version is offered, downloaded and handed
 * to the installer only when its signature matches the installed app. A cancelled version is not
 * offered again. A failed page can be reloaded. Back exits only when pressed twice within five
 * seconds. Each test logs in with a different phone number.
 */
package com.obtanex.yuexiangzhongyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.about.AboutUsActivity;
import com.obtanex.yuexiangzhongyou.activity.about.AboutUsWebActivity;
import com.obtanex.yuexiangzhongyou.activity.login.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 20, 21 and 23: the about pages and the user agreement, updating to a newer version, leaving with Back twice. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * A new driver is made per test. Its constructor starts the backend only once and points the
     * JVM's HTTP proxy at it.
     */
    private final AppDriver app = new AppDriver();

    /** The server lives on across tests: later tests must not be offered the versions published here. */
    @After
    public void unpublish() {
        // Republishing 1.0, the version the app reports, leaves later logins with nothing newer to
        // offer.
        AppDriver.server.publishVersion("1.0", "首个版本");
    }

    @Test
    public void aboutShowsTheVersionAndItsPagesAndLoginShowsTheUserAgreement() {
        app.start(LoginActivity.class, null);
        // The agreement opens in AboutUsWebActivity, found by its visible link text, and its
        // header title is checked next.
        assertEquals(AboutUsWebActivity.class, app.tap("用户协议").getClass());
        assertEquals("用户协议", app.text("header_date_middle_text"));
        // The content is checked by fetching the web view's last loaded URL from the server
        // directly.
        assertTrue(page().contains("使用本服务即表示您同意本协议"));
        // The header's left area works as back, returning to the login screen before logging in.
        app.tap("header_date_left_linear");

        app.login("13400000001");
        app.tap("我的");
        assertEquals(AboutUsActivity.class, app.tap("关于我们").getClass());
        assertEquals("悦享中油 1.0", app.text("tv_version_name"));
        app.tap("关于悦享中油");
        assertEquals("关于悦享中油", app.text("header_date_middle_text"));
        assertTrue(page().contains("<title>关于我们</title>"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The server splits release notes on '|', and the dialog shows them one per line, as the
        // find below expects.
        AppDriver.server.publishVersion("1.1", "修复支付问题|新增预约加油");
        app.login("13400000002");
        assertEquals("版本更新", app.text("alertTitle"));
        app.find("修复支付问题\n新增预约加油");
        File apk = new File(Environment.getExternalStorageDirectory(), "yxzy_app.apk");
        // Gives the download location the same signature as the installed app. Without it the file
        // is not handed to the installer, as the next test shows.
        signedLikeThisApp(apk);
        app.tap("立即更新");
        // The download runs on another thread, so the test settles repeatedly until an ACTION_VIEW
        // intent has left the app.
        await(() -> !app.outside.isEmpty() && Intent.ACTION_VIEW.equals(app.outside.get(app.outside.size() - 1).getAction()));

        Intent install = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The file holds the server's body for 1.1, which shows it was downloaded and not already
        // present.
        assertEquals("placeholder package, version 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aVersionIsOfferedOnceAndAFileNotSignedLikeTheAppIsNotInstalled() {
        AppDriver.server.publishVersion("1.1", "修复支付问题");
        app.login("13400000003");
        // Cancelling declines 1.1. After the app is left and started again, no update dialog
        // appears.
        app.tap("取消");
        restart();
        assertFalse(app.describe().contains("立即更新"));

        // A newer version is offered again. signedLikeThisApp is not called here, so the download
        // ends with a 下载失败 toast, no file and no install intent.
        AppDriver.server.publishVersion("1.2", "新增预约加油");
        restart();
        app.tap("立即更新");
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下载失败", app.toast());
        // the download's progress dialog no longer blocks the screen
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "yxzy_app.apk").exists());
        for (Intent sent : app.outside) {
            assertFalse(Intent.ACTION_VIEW.equals(sent.getAction()));
        }
    }

    @Test
    public void anAboutPageThatFailedToLoadIsShownAgainOnRetry() {
        app.login("13400000005");
        app.tap("我的");
        app.tap("关于我们");
        app.tap("关于悦享中油");
        WebView web = (WebView) app.find("webPageView");
        // Reports a connection failure to the app's WebViewClient for the current page, after
        // which the screen shows 重新加载.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
        app.settle();
        app.tap("重新加载");
        // After the retry the web view is visible again and the retry text is gone.
        assertTrue(web.isShown());
        assertFalse(app.describe().contains("重新加载"));
    }

    @Test
    public void backTwiceWithinFiveSecondsLeavesTheApp() throws Exception {
        app.login("13400000004");
        app.back();
        assertEquals("再按一次返回键将退出", app.toast());
        // HomeActivity times the presses with System.currentTimeMillis, which Robolectric leaves on the real clock.
        Thread.sleep(5100);
        app.back();
        assertEquals("再按一次返回键将退出", app.toast());
        // A press more than five seconds after the first counts as a new first press, so nothing
        // finishes yet.
        assertFalse(app.top().isFinishing());
        // A third press within five seconds finishes HomeActivity. With the stack empty, settle
        // returns null.
        app.back();
        assertNull(app.settle());
    }

    /** Lets time pass until the download thread has done what is awaited. */
    private void await(BooleanSupplier done) {
        // Runs at most 40 rounds of settle, each up to eight seconds. If the condition never
        // holds, the loop just ends and the following assertions fail.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            app.settle();
        }
    }

    /** Leaves the app and starts it again from the launcher. */
    private void restart() {
        // Two quick Backs leave from HomeActivity. Starting LoginActivity again lands on
        // HomeActivity because the login was kept.
        app.back();
        app.back();
        assertEquals(HomeActivity.class, app.start(LoginActivity.class, null).getClass());
    }

    /** What the web view on top gets from the server for the page it loads. */
    private String page() {
        return AppDriver.page(shadowOf((WebView) app.find("webPageView")).getLastLoadedUrl(), null);
    }

    /** The device's package parser reads the file as a build of this app, signed with the installed app's key. */
    private static void signedLikeThisApp(File file) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The same Signature array is set on the installed package and on the archive, so their
        // signatures compare equal.
        Signature[] key = {new Signature(new byte[] {1, 2, 3})};
        shadowOf(pm).getInternalMutablePackageInfo(name).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = key;
        // Registers what the package manager reports as the archive's package info for this path.
        shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive);
    }
}
