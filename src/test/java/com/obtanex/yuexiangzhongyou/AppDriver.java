package com.obtanex.yuexiangzhongyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.OrderModel;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;
import server.Billing;

/**
 * Runs the app as the device would for tests and the start command: the backend replacement behind the
 * JVM's HTTP proxy, an activity stack that starts what the app starts (with results and singleTask),
 * time that passes on the main looper, and the user's taps and typing on what the screen shows.
 */
public class AppDriver {
    public static BackendServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Permission requests not answered yet: the asking activity, its request code, the permissions. */
    private final List<Object[]> permissionRequests = new ArrayList<>();
    private int toasts;
    /** Intents the app sent outside itself (settings, other apps, pages), newest last. */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        // On a device the first WebView allows CookieSyncManager.getInstance(); Robolectric's WebView does not
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the login screen with the SMS code the phone got; returns the screen after login. */
    public Activity login(String phone) {
        start(com.obtanex.yuexiangzhongyou.activity.login.LoginActivity.class, null);
        type("ed_user_phone_no", phone);
        tap("tv_get_code");
        type("ed_user_code", server.lastSms(phone));
        return tap("btn_login");
    }

    /** The logged-in user's id, as the app keeps it. */
    public static int userId() {
        return ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0);
    }

    /** What the pump pay screen sends for 95# at gun 3 of station 1, plate 粤B12345; the billing service then reports it paid. Returns the order number. */
    public String refuelPaid(double total, double pay, int coupon) {
        final OrderModel[] order = new OrderModel[1];
        ManagerFactory.getInstance().getPayManager().getReqOrderInfo(userId(), "", 1, "95", "3", pay, total, 2, coupon, "", 0,
                "粤B12345", System.currentTimeMillis(), result -> order[0] = (OrderModel) result.getObject());
        settle();
        Billing.markPaid(server, order[0].getOrderNo());
        return order[0].getOrderNo();
    }

    /** The device's GPS fix, as LocationManager holds it. */
    public void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(lm).simulateLocation(location);
    }

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        launch(intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent.setClass(RuntimeEnvironment.getApplication(), cls), -1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets time pass (fake clock) and network answers arrive until the app is quiet; returns the top activity. */
    public Activity settle() {
        long quietSince = System.nanoTime(), end = quietSince + 8_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pump() || httpCallsRunning() > 0) {
                quietSince = System.nanoTime();
            } else if (System.nanoTime() - quietSince > 300_000_000L) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return top();
    }

    /** The app's HTTP calls that haven't delivered their answer yet (okhttputils' client, see stubs/java). */
    private static int httpCallsRunning() {
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpUtils.class, "client");
        return client == null ? 0 : client.dispatcher().runningCallsCount();
    }

    private boolean pump() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                int requestCode = requestCodes.remove(i);
                if (wasTop) c.pause();
                c.stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
                    parent.restart();
                    if (requestCode >= 0) {
                        ShadowActivity child = shadowOf(c.get());
                        shadowOf(parent.get()).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
                    }
                    parent.resume().visible();
                }
                changed = true;
            }
        }
        Activity top = top();
        ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (forResult != null) {
            launch(forResult.intent, forResult.requestCode);
            return true;
        }
        if (next != null) {
            launch(next, -1);
            return true;
        }
        return changed;
    }

    private void launch(Intent intent, int requestCode) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequests.add(new Object[]{top(), requestCode, intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)});
            }
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            for (int i = stack.size() - 1; single && i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        requestCodes.remove(stack.size() - 1);
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    stack.get(i).newIntent(intent).resume();
                    return;
                }
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            requestCodes.add(requestCode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What the user sees, top first: the top activity's showing dialogs, newest first, then the activity. */
    public List<View> screen() {
        List<View> roots = new ArrayList<>();
        if (top() == null) return roots;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == top() && dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** A visible view on the screen whose id name or text is the given one. */
    public View find(String idOrText) {
        for (View root : screen()) {
            View v = find(root, idOrText);
            if (v != null) return v;
        }
        throw new AssertionError("no view '" + idOrText + "' on " + describe());
    }

    private View find(View v, String idOrText) {
        if (v == null || !v.isShown()) return null;
        if (idOrText.equals(idName(v)) || (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    public Activity tap(String idOrText) {
        View v = find(idOrText);
        if (v instanceof ViewPager) v = page((ViewPager) v);
        while (!v.performClick() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            v = (View) v.getParent();
        }
        return settle();
    }

    /** The page a pager shows. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return pager;
    }

    public Activity swipe(String id) {
        ViewPager pager = (ViewPager) find(id);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        return settle();
    }

    /** The user types with the soft keyboard, which covers half the screen until it closes. */
    public Activity type(String id, String text) {
        EditText field = (EditText) find(id);
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        shadowOf(display).setHeight(height / 2);
        field.getViewTreeObserver().dispatchOnGlobalLayout();
        field.setText(text);
        shadowOf(display).setHeight(height);
        field.getViewTreeObserver().dispatchOnGlobalLayout();
        return settle();
    }

    /** The user goes to another app (a payment app, the camera) and comes back to the top screen. */
    public Activity leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        return settle();
    }

    /** The user turns the phone: the top screen is created again from the state it saved. */
    public Activity rotate() {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    /** The Alipay cashier page sends the user to the Alipay app through its link; the user comes back unpaid. */
    public Activity payOnTheAlipayPage() {
        WebView web = (WebView) find("webPageView");
        Matcher link = Pattern.compile("href=\"(alipays://[^\"]+)\"").matcher(page(shadowOf(web).getLastLoadedUrl(), null));
        if (!link.find() || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"))) {
            throw new AssertionError("no Alipay link the app hands on");
        }
        settle();
        return leaveAndReturn();
    }

    /** What a web page gets from the server: a GET, or a form's POST when form is given. */
    public static String page(String url, String form) {
        return new String(http(url, form), StandardCharsets.UTF_8);
    }

    public static byte[] http(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The Back key as the device sends it: down, then up. */
    public Activity back() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** The user allows the first request of the top screen that is still unanswered, as the system asks one at a time. */
    public Activity allow() {
        for (Object[] request : permissionRequests) {
            if (request[0] == top()) {
                permissionRequests.remove(request);
                String[] names = (String[]) request[2];
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                top().onRequestPermissionsResult((Integer) request[1], names, new int[names.length]);
                return settle();
            }
        }
        throw new AssertionError("no permission request on " + describe());
    }

    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The newest toast since the last call, or null. */
    public String toast() {
        if (ShadowToast.shownToastCount() == toasts) return null;
        toasts = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows: the activity, then each visible text or tappable view as [id] text. */
    public String describe() {
        StringBuilder sb = new StringBuilder("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        for (View root : screen()) describe(root, sb);
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (v == null || !v.isShown()) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            sb.append("  [").append(id == null ? "" : id).append("] page ").append(((ViewPager) v).getCurrentItem() + 1)
                    .append(" of ").append(((ViewPager) v).getAdapter().getCount()).append('\n');
        } else if ((text != null && text.length() > 0) || (id != null && (v.isClickable() || v instanceof EditText))) {
            sb.append("  [").append(id == null ? "" : id).append("] ").append(text == null ? "" : text.toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 != 0x7f) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
