// Replacement for the app's backend server: login, profile, messages, points, cars, coupons, stations, shop switch and version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Db.*;

class UserApi {
    private final Db db;

    UserApi(Db db) {
        this.db = db;
    }

    JsonElement call(String name, Map<String, String> p) {
        switch (name) {
            case "sendmessagecode.json": return sendCode(p);
            case "loginregister.json": return login(p);
            case "updatecustomedeviceid.json": user(p, "userId").deviceId = str(p, "deviceId"); return null;
            case "selectindexinfo.json": return homeInfo(user(p, "userId"));
            case "querysysnoticelist.json": user(p, "userId"); return db.arr("notices");
            case "customermsginfo.json": return messages(user(p, "userId"));
            case "updatecustomermsginfo.json": message(p).readFlag = 1; return null;
            case "deletecustomermsginfo.json": return deleteMessage(message(p));
            case "selectpersonalinfo.json": return profile(user(p, "userId"));
            case "updatepersonalinfo.json": return editProfile(user(p, "userId"), p);
            case "querytotalintegral.json": return new JsonPrimitive(db.pointTotal(user(p, "userId").id));
            case "queryintegrallist.json": return pointList(user(p, "userId"));
            case "querycustomercar.json": return carList(user(p, "userId"));
            case "querycarandrlist.json": user(p, "userId"); return brands();
            case "addcustomercar.json": return saveCar(user(p, "userId"), new Car(), p);
            case "updatecustomercar.json": return updateCar(user(p, "userId"), p);
            case "querycustomercoupon.json": return couponList(user(p, "userId"), num(p, "usedFlag"));
            case "querycustomercoupondetailv101.json": return couponDetail(user(p, "userId"), num(p, "cardPackageId"));
            case "querysiteinfo_v201.json": return nearSites(p);
            case "paypagesiteinfo_v201.json": return paySites(user(p, "userId"), p, 0);
            case "paypageinfobysiteinfo_v201.json": return paySites(user(p, "userId"), p, num(p, "siteId"));
            case "ordercountnum.json": return shopCounts(user(p, "userId"));
            case "queryonlineshopswitch.json": return shopSwitch();
            case "queryonlineshopindex.json": return new JsonPrimitive(s(db.data.get("shop"), "overlayImg"));
            case "queryversionmanagerinfo.json": return version();
            default: return UNKNOWN;
        }
    }

    /** Returned by call() for a name that isn't one of its calls; null means success with no result. */
    static final JsonElement UNKNOWN = new JsonPrimitive("unknown");

    User user(Map<String, String> p, String key) {
        User u = db.users.get(num(p, key));
        if (u == null) {
            throw fail("用户不存在，请重新登录");
        }
        return u;
    }

    private JsonElement sendCode(Map<String, String> p) {
        String phone = str(p, "phoneNumber");
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        String code = String.format("%06d", db.random.nextInt(1000000));
        db.smsCodes.put(phone, code);
        // No text message leaves this stub: the six-digit code is only printed to standard output
        // and kept in smsCodes, where login() checks it, unlike a real SMS login service, which
        // sends the code to the phone.
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonPrimitive(AESUtils.encrypt(code));
    }

    private JsonElement login(Map<String, String> p) {
        String phone = str(p, "loginTel");
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        if (!str(p, "verifyCode").equals(db.smsCodes.get(phone))) {
            throw fail("请输入正确的验证码");
        }
        return new JsonPrimitive(db.login(phone, str(p, "deviceType"), str(p, "deviceId")).id);
    }

    private JsonElement homeInfo(User u) {
        double paid = 0;
        for (Order o : db.orders.values()) {
            if (o.userId == u.id && o.paid) {
                paid += o.payMoney;
            }
        }
        int unread = 0;
        for (Msg m : db.msgs.values()) {
            if (m.userId == u.id && !m.deleted && m.readFlag == 0) {
                unread++;
            }
        }
        Car car = defaultCar(u);
        return obj("totalPayMoney", paid > 0 ? money(paid) : "0", "nickName", u.nickName, "headImg", u.headImg,
                "carNo", car == null ? "" : car.carNo, "totalExp", String.valueOf(db.pointTotal(u.id)), "readCount", unread);
    }

    private JsonElement messages(User u) {
        JsonArray a = new JsonArray();
        List<Msg> list = new ArrayList<Msg>(db.msgs.values());
        Collections.reverse(list);
        for (Msg m : list) {
            if (m.userId == u.id && !m.deleted) {
                a.add(obj("id", m.id, "msgTitle", m.msgTitle, "msgContent", m.msgContent,
                        "createTimeStr", time(m.createTime, "yyyy-MM-dd HH:mm"), "msgType", m.msgType, "readFlag", m.readFlag));
            }
        }
        return a;
    }

    private Msg message(Map<String, String> p) {
        User u = user(p, "userId");
        Msg m = db.msgs.get(num(p, "id"));
        if (m == null || m.userId != u.id || m.deleted) {
            throw fail("消息不存在");
        }
        return m;
    }

    private JsonElement deleteMessage(Msg m) {
        if (m.msgType == 0) {
            throw fail("系统消息不可删除");
        }
        m.deleted = true;
        return null;
    }

    private JsonElement profile(User u) {
        return obj("id", u.id, "phone", u.phone, "nickName", u.nickName, "sexName", u.sexName, "headImg", u.headImg,
                "birthday", u.birthday, "homeAddress", u.homeAddress, "homeLat", u.homeLat, "homeLng", u.homeLng);
    }

    private JsonElement editProfile(User u, Map<String, String> p) {
        if (p.containsKey("nickName")) {
            if (str(p, "nickName").isEmpty()) {
                throw fail("昵称不能为空");
            }
            u.nickName = str(p, "nickName");
        }
        if (p.containsKey("sexName")) {
            if (!str(p, "sexName").matches("男|女")) {
                throw fail("性别只能是男或女");
            }
            u.sexName = str(p, "sexName");
        }
        if (p.containsKey("birthday")) {
            u.birthday = str(p, "birthday");
        }
        if (p.containsKey("headImg")) {
            u.headImg = str(p, "headImg");
        }
        if (p.containsKey("homeAddress")) {
            u.homeAddress = str(p, "homeAddress");
            u.homeLat = dbl(p, "homeLat");
            u.homeLng = dbl(p, "homeLng");
        }
        return null;
    }

    private JsonElement pointList(User u) {
        JsonArray a = new JsonArray();
        for (int n = db.points.size() - 1; n >= 0; n--) {
            Point pt = db.points.get(n);
            if (pt.userId == u.id) {
                a.add(obj("id", pt.id, "integralFlag", pt.num > 0 ? 1 : 2, "num", (pt.num > 0 ? "+" : "") + pt.num,
                        "createTime", time(pt.createTime, "yyyy-MM-dd HH:mm"), "integralDesc", pt.desc,
                        "integralFlagDesc", pt.num > 0 ? "获得" : "使用"));
            }
        }
        return a;
    }

    // ---- cars

    Car defaultCar(User u) {
        for (Car c : db.cars.values()) {
            if (c.userId == u.id && !c.deleted && c.defaultFlag == 1) {
                return c;
            }
        }
        return null;
    }

    /** id, carNo, defaultFlag of each car: the plates offered on the pay screens. */
    JsonArray plates(User u) {
        JsonArray a = new JsonArray();
        for (Car c : db.cars.values()) {
            if (c.userId == u.id && !c.deleted) {
                a.add(obj("id", c.id, "carNo", c.carNo, "defaultFlag", c.defaultFlag));
            }
        }
        return a;
    }

    private JsonElement carList(User u) {
        JsonArray a = new JsonArray();
        for (Car c : db.cars.values()) {
            if (c.userId == u.id && !c.deleted) {
                String brand = "";
                for (JsonElement b : db.arr("carBrands")) {
                    if (i(b, "id") == c.carBrandId) {
                        brand = s(b, "brandName");
                    }
                }
                a.add(obj("id", c.id, "carNo", c.carNo, "oilNo", c.oilNo, "brandName", brand,
                        "carTypeStr", c.carType >= 1 && c.carType <= 8 ? CAR_TYPES[c.carType - 1] : "",
                        "carColorStr", c.carColor >= 1 && c.carColor <= 7 ? CAR_COLORS[c.carColor - 1] : "",
                        "defaultFlag", c.defaultFlag, "carBrandId", c.carBrandId, "carType", c.carType, "carColor", c.carColor));
            }
        }
        return a;
    }

    private JsonElement brands() {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement b : db.arr("carBrands")) {
            list.add(b);
        }
        Collections.sort(list, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return s(a, "firstLetter").compareTo(s(b, "firstLetter"));
            }
        });
        JsonArray a = new JsonArray();
        for (JsonElement b : list) {
            a.add(b);
        }
        return a;
    }

    private JsonElement updateCar(User u, Map<String, String> p) {
        Car c = db.cars.get(num(p, "id"));
        if (c == null || c.userId != u.id || c.deleted) {
            throw fail("车辆不存在");
        }
        if (num(p, "delFlag") == 1) {
            c.deleted = true;
            return null;
        }
        return saveCar(u, c, p);
    }

    private JsonElement saveCar(User u, Car c, Map<String, String> p) {
        String carNo = str(p, "carNo").toUpperCase();
        if (carNo.replace(" ", "").length() < 7) {
            throw fail("请输入正确的车牌号");
        }
        for (Car other : db.cars.values()) {
            if (other != c && other.userId == u.id && !other.deleted && other.carNo.equals(carNo)) {
                throw fail("该车牌已添加");
            }
        }
        if (num(p, "defaultFlag") == 1) {
            for (Car other : db.cars.values()) {
                if (other.userId == u.id) {
                    other.defaultFlag = 0;
                }
            }
        }
        if (c.id == 0) {
            c.id = db.nextId();
            c.userId = u.id;
            db.cars.put(c.id, c);
        }
        c.carNo = carNo;
        c.carBrandId = num(p, "carBrandId");
        c.carType = num(p, "carType");
        c.carColor = num(p, "carColor");
        c.oilNo = str(p, "oilNo");
        c.defaultFlag = num(p, "defaultFlag") == 1 ? 1 : 0;
        return null;
    }

    // ---- coupons

    private JsonElement couponList(User u, int usedFlag) {
        JsonArray a = new JsonArray();
        List<Coupon> list = new ArrayList<Coupon>(db.coupons.values());
        Collections.reverse(list);
        for (Coupon c : list) {
            if (c.userId == u.id && couponState(c) == usedFlag) {
                a.add(couponJson(c));
            }
        }
        return a;
    }

    private JsonElement couponDetail(User u, int id) {
        Coupon c = db.coupons.get(id);
        if (c == null || c.userId != u.id) {
            throw fail("优惠券不存在");
        }
        JsonObject t = c.tpl;
        StringBuilder names = new StringBuilder();
        for (JsonElement site : db.arr("stations")) {
            if (("," + s(t, "siteIds") + ",").contains("," + i(site, "id") + ",")) {
                names.append(names.length() == 0 ? "" : "、").append(s(site, "siteName"));
            }
        }
        return obj("id", c.id, "title", s(t, "title"), "imgUrl", s(t, "imgUrl"), "discountQuota", d(t, "discountQuota"),
                "sourceName", s(t, "sourceName"), "moneyLimit", moneyLimit(t), "startTimeStr", s(t, "startTime"),
                "endTimeStr", s(t, "endTime"), "ruleDesc", s(t, "ruleDesc"), "siteIds", s(t, "siteIds"),
                "siteNameListStr", names.length() == 0 ? "全部加油站" : names.toString(), "useRange", i(t, "useRange"));
    }

    // ---- stations

    /** Stations within reach of the point, nearest first, that sell the grade (any grade if none is given). */
    private List<JsonObject> sitesNear(double lat, double lng, String oilType, double radius) {
        final Map<JsonObject, Double> dist = new HashMap<JsonObject, Double>();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : db.arr("stations")) {
            JsonObject site = e.getAsJsonObject();
            double m = distance(lat, lng, d(site, "lat"), d(site, "lng"));
            if (m <= radius && (oilType.isEmpty() || site.getAsJsonObject("prices").has(oilType))) {
                dist.put(site, m);
                list.add(site);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(dist.get(a), dist.get(b));
            }
        });
        return list;
    }

    private JsonElement nearSites(Map<String, String> p) {
        user(p, "userId");
        String oil = str(p, "oilType").replace("#", "");
        JsonArray a = new JsonArray();
        for (JsonObject site : sitesNear(dbl(p, "lat"), dbl(p, "lng"), oil, d(db.data, "searchRadius"))) {
            a.add(obj("id", i(site, "id"), "siteName", s(site, "siteName"), "siteAddress", s(site, "siteAddress"),
                    "lat", d(site, "lat"), "lng", d(site, "lng"), "useFlag", i(site, "useFlag"), "trafficFlag", i(site, "trafficFlag"),
                    "oilPrice", oil.isEmpty() ? "" : s(site.get("prices"), oil), "imgUrl", s(site, "imgUrl"),
                    "siteActivity", s(site, "siteActivity"), "oilPriceDesc", pairs(site, "prices", "")));
        }
        return a;
    }

    /** One-key refuel (siteId 0): stations within paying distance; otherwise the chosen station. */
    private JsonElement paySites(User u, Map<String, String> p, int siteId) {
        double lat = dbl(p, "lat"), lng = dbl(p, "lng"), radius = d(db.data, "payRadius");
        List<JsonObject> sites;
        if (siteId == 0) {
            sites = sitesNear(lat, lng, str(p, "oilType").replace("#", ""), radius);
        } else {
            JsonObject site = db.site(siteId);
            if (site == null) {
                throw fail("加油站不存在");
            }
            if (i(site, "useFlag") == 1) {
                throw new Reply("4", "该加油站暂不支持手机支付", null);
            }
            if (distance(lat, lng, d(site, "lat"), d(site, "lng")) > radius) {
                throw new Reply("4", "您不在该加油站的支付范围内，请到站后再支付", null);
            }
            sites = Collections.singletonList(site);
        }
        JsonArray a = new JsonArray();
        for (JsonObject site : sites) {
            double m = distance(lat, lng, d(site, "lat"), d(site, "lng"));
            a.add(obj("siteId", i(site, "id"), "siteName", s(site, "siteName"), "siteAddress", s(site, "siteAddress"),
                    "lat", d(site, "lat"), "lng", d(site, "lng"),
                    "distanceStr", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000),
                    "cityId", i(site, "cityId"), "useFlag", i(site, "useFlag"), "gunCode", pairs(site, "guns", "#")));
        }
        return obj("siteInfoDtos", a, "carsDtos", plates(u));
    }

    // ---- shop and version

    private JsonElement shopCounts(User u) {
        int stay = 0, complete = 0;
        for (ShopOrder o : db.shopOrders.values()) {
            if (o.userId == u.id) {
                stay += o.state == 0 ? 1 : 0;
                complete += o.state == 1 ? 1 : 0;
            }
        }
        return obj("stayPayNum", stay, "completeNum", complete);
    }

    private JsonElement shopSwitch() {
        JsonElement shop = db.data.get("shop");
        if (!shop.getAsJsonObject().get("open").getAsBoolean()) {
            throw fail(s(shop, "closedMessage"));
        }
        return new JsonPrimitive(s(shop, "url"));
    }

    private JsonElement version() {
        JsonElement v = db.data.get("version");
        if (v == null || v.isJsonNull()) {
            throw fail("暂无新版本");
        }
        return v;
    }
}
