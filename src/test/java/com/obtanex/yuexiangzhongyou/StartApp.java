/*
 * Runs the app under Robolectric as an interactive session: each loop prints toasts, intents that
 * left the app and the screen description, reads one command from standard input and hands it to
 * AppDriver. Preferences are read from target/run/prefs into the app's SharedPreferences before
 * the app starts and written back after each command and at the end, so a later run starts where
 * this one stopped. The session ends on quit, at end of input, or once no activity is left on top.
 */
package com.obtanex.yuexiangzhongyou;

import android.content.SharedPreferences;
import android.os.Environment;

import com.obtanex.yuexiangzhongyou.activity.GuideActivity;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command: the app on Robolectric with the backend replacement, driven from standard input.
 * Commands: tap <id|text>, type <id> <text>, swipe <id> (a pager's next page), back, allow, location <lat> <lng>, quit.
 * The app's preferences are kept in target/run/prefs between starts, as the device keeps them, and the
 * backend replacement's records in target/run/server.json.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final File PREFS = new File("target/run/prefs");

    @Test
    public void run() throws Exception {
        // Creates target/run so both the prefs file and the server records can be written.
        PREFS.getParentFile().mkdirs();
        SharedPreferences sp = ManagerFactory.getInstance().getSharedPreferences();
        // Must run before the app starts, so GuideActivity already sees the earlier run's
        // preferences.
        restore(sp);
        AppDriver app = new AppDriver();
        AppDriver.server.keepIn(new File("target/run/server.json"));
        System.out.println("backend replacement on 127.0.0.1:" + AppDriver.server.port());
        // The fix is set before the first activity starts, so location is ready when the app asks
        // for it.
        app.setLocation(22.5431, 114.0579);
        // A phone's shared storage is mounted (navigation keeps its files there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.start(GuideActivity.class, null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        do {
            show(app);
            System.out.print("> ");
            System.out.flush();
            line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            // A limit of 3 keeps the typed text whole: "type ed_x hello world" gives ["type",
            // "ed_x", "hello world"].
            String[] cmd = line.trim().split(" ", 3);
            try {
                switch (cmd[0]) {
                    // Skips the four characters of "tap " so a shown text with spaces stays whole;
                    // a bare "tap" throws and is caught below.
                    case "tap": app.tap(line.trim().substring(4)); break;
                    case "type": app.type(cmd[1], cmd.length > 2 ? cmd[2] : ""); break;
                    case "swipe": app.swipe(cmd[1]); break;
                    case "back": app.back(); break;
                    case "allow": app.allow(); break;
                    case "location": app.setLocation(Double.parseDouble(cmd[1]), Double.parseDouble(cmd[2])); app.settle(); break;
                    default: System.out.println("commands: tap <id|text>, type <id> <text>, swipe <id>, back, allow, location <lat> <lng>, quit");
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            // Saving after every command keeps the preferences even if the process is killed
            // mid-session.
            save(sp);
        } while (app.top() != null);
        save(sp);
    }

    private static void show(AppDriver app) {
        String toast = app.toast();
        if (toast != null) System.out.println("(toast) " + toast);
        while (!app.outside.isEmpty()) System.out.println("(outside the app) " + app.outside.remove(0));
        System.out.print(app.describe());
    }

    @SuppressWarnings("unchecked")
    private static void restore(SharedPreferences sp) throws Exception {
        if (!PREFS.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(PREFS))) {
            SharedPreferences.Editor edit = sp.edit();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) in.readObject()).entrySet()) {
                // Only ints and booleans keep their type; every other value, such as a long 5,
                // comes back as the string "5".
                if (e.getValue() instanceof Integer) edit.putInt(e.getKey(), (Integer) e.getValue());
                else if (e.getValue() instanceof Boolean) edit.putBoolean(e.getKey(), (Boolean) e.getValue());
                else edit.putString(e.getKey(), String.valueOf(e.getValue()));
            }
            // commit writes at once, before the app reads its preferences.
            edit.commit();
        }
    }

    private static void save(SharedPreferences sp) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(PREFS))) {
            // Copies the map into a HashMap so the serialised object is a serialisable type.
            out.writeObject(new HashMap<>(sp.getAll()));
        }
    }
}
