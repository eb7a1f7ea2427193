// Replacement for the app's backend server: the records kept for one run, the reference data file and shared helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Db {
    static final String[] CAR_TYPES = {"轿车", "SUV", "小客车", "跑车", "面包车", "大卡车", "大客车", "工程车"};
    static final String[] CAR_COLORS = {"黑色", "白色", "银灰色", "红色", "蓝色", "黄色", "其他颜色"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer other than a plain success: a business failure, or a status/message the app reads. */
    static class Reply extends RuntimeException {
        final String status;
        final JsonElement result;

        Reply(String status, String message, JsonElement result) {
            super(message);
            this.status = status;
            this.result = result;
        }
    }

    static class User {
        int id;
        String phone, deviceType = "0", deviceId = "", nickName, sexName = "", birthday = "", headImg = "", homeAddress = "";
        double homeLat, homeLng;
    }

    static class Car {
        int id, userId, carBrandId, carType, carColor, defaultFlag;
        String carNo, oilNo;
        boolean deleted;
    }

    static class Title {
        int id, userId;
        String invoiceTitle, companyTax, companyBank, companyAccount, comanyPhone, companyAddress, defaultFlag = "0";
        boolean deleted;
    }

    static class Msg {
        int id, userId, msgType, readFlag;
        String msgTitle, msgContent;
        long createTime;
        boolean deleted;
    }

    static class Point {
        int id, userId, num;
        String desc;
        long createTime;
    }

    static class Coupon {
        int id, userId;
        JsonObject tpl;
        boolean used;
    }

    static class Order {
        int id, userId, siteId, payType, cardPackageId, customerCarId, invoiceFlag, invoiceRecordId;
        String orderNo, oilNo, oilGunNo = "", sourceName = "", customerCarNo, orderType, invoiceTitle = "", companyTax = "";
        double totalMoney, payMoney;
        boolean paid;
        long createTime;
    }

    static class InvoiceRecord {
        int id, userId, invoiceType, siteId;
        List<Order> orders = new ArrayList<Order>();
        double totalMoney;
        String invoiceTitle, companyTax, companyBank, companyAccount, comanyPhone, companyAddress, invoiceDesc,
                receiveUserName, receiveUserTel, receiveAddress, qRCodeStr;
        long invoiceTime;
    }

    static class Address {
        int id, userId;
        String name, tel, address;
        boolean deleted;
    }

    static class ShopOrder {
        int id, userId, state; // 0 awaiting payment, 1 paid and awaiting receipt, 2 completed
        String goods, address;
        double amount;
        long createTime;
    }

    static class ShopPay {
        int accountId, payType;
        ShopOrder order;
        boolean paid;
    }

    final JsonObject data;
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<Integer, Car> cars = new LinkedHashMap<Integer, Car>();
    final Map<Integer, Title> titles = new LinkedHashMap<Integer, Title>();
    final Map<Integer, Msg> msgs = new LinkedHashMap<Integer, Msg>();
    final List<Point> points = new ArrayList<Point>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<Integer, Coupon>();
    final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    final Map<Integer, InvoiceRecord> invoices = new LinkedHashMap<Integer, InvoiceRecord>();
    final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
    final Map<Integer, ShopOrder> shopOrders = new LinkedHashMap<Integer, ShopOrder>();
    final Map<Integer, ShopPay> shopPays = new LinkedHashMap<Integer, ShopPay>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final transient Random random = new SecureRandom();
    private int nextUser = 1000, seq = 1;

    Db() {
        data = GSON.fromJson(new InputStreamReader(Db.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    int nextId() {
        return seq++;
    }

    /** Login or register by phone; a new user gets the welcome message, the notices and the new-user coupons. */
    User login(String phone, String deviceType, String deviceId) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                u.deviceType = deviceType;
                u.deviceId = deviceId;
                return u;
            }
        }
        User u = new User();
        u.id = nextUser++;
        u.phone = phone;
        u.deviceType = deviceType;
        u.deviceId = deviceId;
        u.nickName = phone.substring(0, 3) + "****" + phone.substring(7);
        users.put(u.id, u);
        message(u.id, 0, "注册成功", "欢迎加入，您的账号" + u.nickName + "已开通手机加油支付。");
        for (JsonElement e : arr("notices")) {
            message(u.id, 2, s(e, "msgTitle"), s(e, "msgContent"));
        }
        int n = 0;
        for (JsonElement e : arr("couponTemplates")) {
            Coupon c = new Coupon();
            c.id = nextId();
            c.userId = u.id;
            c.tpl = e.getAsJsonObject();
            coupons.put(c.id, c);
            n++;
        }
        if (n > 0) {
            message(u.id, 1, "优惠券到账", "新用户礼包：" + n + "张加油优惠券已放入您的卡包。");
        }
        return u;
    }

    void message(int userId, int msgType, String title, String content) {
        Msg m = new Msg();
        m.id = nextId();
        m.userId = userId;
        m.msgType = msgType;
        m.msgTitle = title;
        m.msgContent = content;
        m.createTime = System.currentTimeMillis();
        msgs.put(m.id, m);
    }

    void addPoints(int userId, int num, String desc) {
        Point pt = new Point();
        pt.id = nextId();
        pt.userId = userId;
        pt.num = num;
        pt.desc = desc;
        pt.createTime = System.currentTimeMillis();
        points.add(pt);
    }

    int pointTotal(int userId) {
        int sum = 0;
        for (Point pt : points) {
            if (pt.userId == userId) {
                sum += pt.num;
            }
        }
        return sum;
    }

    /** What the billing service reports once a fuel order is paid: coupon used, points earned, a message. */
    void payOrder(Order o) {
        o.paid = true;
        Coupon c = coupons.get(o.cardPackageId);
        if (c != null) {
            c.used = true;
        }
        int n = (int) o.payMoney;
        if (n > 0) {
            addPoints(o.userId, n, "加油消费");
        }
        message(o.userId, 0, "支付成功", "您在" + s(site(o.siteId), "siteName") + "的订单" + o.orderNo + "已支付" + money(o.payMoney) + "元。");
    }

    // ---- coupons

    /** 0 unused, 1 used, 2 expired. */
    static int couponState(Coupon c) {
        if (c.used) {
            return 1;
        }
        return System.currentTimeMillis() > day(s(c.tpl, "endTime")) + 86400000L ? 2 : 0;
    }

    static boolean usable(Coupon c, double amount, int siteId) {
        JsonObject t = c.tpl;
        String siteIds = s(t, "siteIds");
        return couponState(c) == 0 && System.currentTimeMillis() >= day(s(t, "startTime"))
                && amount >= d(t, "minMoney") && d(t, "discountQuota") < amount
                && (siteIds.isEmpty() || ("," + siteIds + ",").contains("," + siteId + ","));
    }

    static JsonObject couponJson(Coupon c) {
        JsonObject t = c.tpl;
        boolean soon = couponState(c) == 0 && day(s(t, "endTime")) + 86400000L - System.currentTimeMillis() < 7 * 86400000L;
        return obj("id", c.id, "cardId", i(t, "id"), "activityId", i(t, "activityId"), "title", s(t, "title"),
                "imgUrl", s(t, "imgUrl"), "moneyLimit", moneyLimit(t), "ruleIntroduce", s(t, "ruleIntroduce"),
                "sourceName", s(t, "sourceName"), "discountQuota", d(t, "discountQuota"), "expireFlag", soon ? 1 : 0,
                "startTimeStr", s(t, "startTime"), "endTimeStr", s(t, "endTime"));
    }

    static String moneyLimit(JsonObject t) {
        return d(t, "minMoney") > 0 ? "满" + s(t, "minMoney") + "元可用" : "无门槛";
    }

    // ---- reference data

    JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    JsonObject site(int id) {
        for (JsonElement e : arr("stations")) {
            if (i(e, "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "92/7.12,95/7.60" for the card, or "1/92#,2/95#" for the pump list. */
    static String pairs(JsonObject site, String key, String suffix) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : site.getAsJsonObject(key).entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('/').append(e.getValue().getAsString()).append(suffix);
        }
        return sb.toString();
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---- small helpers

    static Reply fail(String message) {
        return new Reply("0", message, null);
    }

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    static int num(Map<String, String> p, String key) {
        return toInt(str(p, key), key);
    }

    static int toInt(String v, String key) {
        try {
            return v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + key);
        }
    }

    static double dbl(Map<String, String> p, String key) {
        try {
            String v = str(p, key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw fail("参数错误：" + key);
        }
    }

    static String s(JsonElement o, String k) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double d(JsonElement o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static int i(JsonElement o, String k) {
        return (int) d(o, k);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            o.add((String) kv[n], v == null ? new JsonPrimitive("") : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String time(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(t);
    }

    static long day(String yyyyMMdd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in data.json: " + yyyyMMdd);
        }
    }
}
