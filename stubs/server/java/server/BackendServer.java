// Replacement for the app's backend server: one small HTTP server that answers every call by path, whatever host the URL names.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static server.Db.*;

public class BackendServer implements HttpHandler {
    final Db db = new Db();
    private final UserApi userApi = new UserApi(db);
    private final InvoiceApi invoiceApi = new InvoiceApi(db, userApi);
    private final PayApi payApi = new PayApi(db, userApi, invoiceApi);
    private final Pages pages = new Pages(db);
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private File store;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on the port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Keeps the records in a file between runs, as the real server keeps them: read now, written after each answer. */
    public void keepIn(File file) throws Exception {
        store = file;
        if (file.exists()) {
            Db saved = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Db.class);
            for (Field f : Db.class.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    f.set(db, f.get(saved));
                }
            }
        }
    }

    // ---- for tests only: the server's activity, and what the publisher would do

    /** The SMS the phone got last: the code the gateway sent to it. */
    public String lastSms(String phone) {
        synchronized (db) {
            return db.smsCodes.get(phone);
        }
    }

    /** The push id the server holds for the phone's user (null: no such user); a non-null value replaces it. */
    public String deviceId(String phone, String replace) {
        synchronized (db) {
            for (User u : db.users.values()) {
                if (phone.equals(u.phone)) {
                    if (replace != null) u.deviceId = replace;
                    return u.deviceId;
                }
            }
            return null;
        }
    }

    /** Publishes a version, as queryversionmanagerinfo.json then reports it. */
    public void publishVersion(String versionNo, String versionContent) {
        synchronized (db) {
            JsonObject v = db.data.getAsJsonObject("version");
            v.addProperty("versionNo", versionNo);
            v.addProperty("versionContent", versionContent);
        }
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean post = "POST".equals(ex.getRequestMethod());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", Pages.placeholder(name));
                return;
            }
            if (name.endsWith(".apk")) {
                // No build of the app is published here: a placeholder file stands for the version's package.
                String version;
                synchronized (db) {
                    version = s(db.data.getAsJsonObject("version"), "versionNo");
                }
                send(ex, 200, "application/vnd.android.package-archive", ("placeholder package, version " + version).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.contains("/upload/")) {
                byte[] file;
                synchronized (db) {
                    file = db.uploads.get(name);
                }
                send(ex, file == null ? 404 : 200, "image/" + name.substring(name.lastIndexOf('.') + 1), file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            if (name.endsWith(".html")) {
                String html;
                synchronized (db) {
                    html = pages.page(name, p, post);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8", (html == null ? "" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = answer(name, path.contains("/appin/") ? decrypt(p.get("url")) : p, contentType, body);
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            if (store != null) {
                synchronized (db) {
                    Files.write(store.toPath(), GSON.toJson(db).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** The envelope {"status","message","result"}, or null for a path that isn't a call. */
    private JsonObject answer(String name, Map<String, String> p, String contentType, byte[] body) {
        JsonElement result;
        synchronized (db) {
            try {
                if (p == null) {
                    throw fail("请求参数错误");
                }
                if ("uploadheadimg".equals(name)) {
                    result = pages.upload(userApi.user(p, "userId"), contentType, body);
                } else {
                    result = userApi.call(name, p);
                    if (result == UserApi.UNKNOWN) {
                        result = payApi.call(name, p);
                    }
                    if (result == UserApi.UNKNOWN) {
                        result = invoiceApi.call(name, p);
                    }
                    if (result == UserApi.UNKNOWN) {
                        return null;
                    }
                }
            } catch (Reply r) {
                JsonObject o = obj("status", r.status, "message", r.getMessage());
                if (r.result != null) {
                    o.add("result", r.result);
                }
                return o;
            }
        }
        return obj("status", "1", "message", "成功", "result", result == null ? new JsonPrimitive("") : result);
    }

    /** The fields of ?url=, which the app encrypts with AESUtils: k=v&k=v, values unescaped, split at the first '='. */
    private static Map<String, String> decrypt(String url) {
        String plain;
        try {
            plain = url == null ? null : AESUtils.decrypt(url);
        } catch (RuntimeException e) {
            plain = null;
        }
        if (plain == null) {
            return null;
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static Map<String, String> form(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
