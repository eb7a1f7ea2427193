// Replacement for the app's backend server: fuel orders and reservations, receipts, records and shop payments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Db.*;

class PayApi {
    static final String PAY_PAGE = "http://app.payservice.example/zyp-mobile-zyzf/appreq/alipaypage.html";

    private final Db db;
    private final UserApi users;
    private final InvoiceApi invoices;

    PayApi(Db db, UserApi users, InvoiceApi invoices) {
        this.db = db;
        this.users = users;
        this.invoices = invoices;
    }

    JsonElement call(String name, Map<String, String> p) {
        switch (name) {
            case "querybestcoupon.json": return bestCoupon(p);
            case "queryapppaytype.json": return new JsonPrimitive(s(db.data, "payTypes"));
            case "customerorder_v201.json": return orderJson(createOrder(p, false));
            case "customerordersheng.json": return new JsonPrimitive(PAY_PAGE + "?orderNo=" + createOrder(p, false).orderNo);
            case "querycustomerinfoforpaypage.json": return payPageDefaults(p);
            case "customerorderadvance.json": return orderJson(createOrder(p, true));
            case "appcallback.json": return payResult(p);
            case "querycustomerorderselfv204.json": return records(users.user(p, "userId"));
            case "querycustomerorderbyid.json": return receipt(p);
            case "sureoiloperation.json": return confirm(p);
            case "querybannerlist.json": return banners(p);
            case "queryinvoicelistself.json": return byMonth(invoices.invoiceable(users.user(p, "userId")), "cList");
            case "h5wechatpaytest.json": return wxPrepay();
            case "onlineshoppay.json": return shopPay(p);
            case "onlineshopappcallback.json": return shopPayResult(p);
            default: return UserApi.UNKNOWN;
        }
    }

    // ---- fuel orders

    private JsonElement bestCoupon(Map<String, String> p) {
        User u = users.user(p, "userId");
        double amount = dbl(p, "payMoney");
        Coupon best = null;
        for (Coupon c : db.coupons.values()) {
            if (c.userId == u.id && usable(c, amount, num(p, "siteId"))
                    && (best == null || d(c.tpl, "discountQuota") > d(best.tpl, "discountQuota"))) {
                best = c;
            }
        }
        return best == null ? obj("id", 0, "discountQuota", 0) : couponJson(best);
    }

    /** A pump order (gun and grade) or a reservation (advance); created unpaid. */
    private Order createOrder(Map<String, String> p, boolean advance) {
        User u = users.user(p, "userId");
        JsonObject site = db.site(num(p, "siteId"));
        if (site == null) {
            throw fail("加油站不存在");
        }
        if (i(site, "useFlag") == 1) {
            throw fail("该加油站暂不支持手机支付");
        }
        int payType = num(p, "payType");
        if (!payTypeOn(payType)) {
            throw fail("暂不支持该支付方式");
        }
        Order o = new Order();
        o.oilNo = str(p, "oilNo");
        if (advance) {
            if (!o.oilNo.isEmpty() && !site.getAsJsonArray("oilList").contains(new JsonPrimitive(o.oilNo))) {
                throw fail("该加油站不提供" + o.oilNo + "预约");
            }
            o.invoiceFlag = num(p, "invoiceFlag");
            o.invoiceTitle = str(p, "invoiceTitle");
            o.companyTax = str(p, "companyTax");
            if (o.invoiceFlag == 1 && (o.invoiceTitle.isEmpty() || !o.companyTax.isEmpty() && !InvoiceApi.taxOk(o.companyTax))) {
                throw fail("请填写正确的发票抬头和税号");
            }
        } else {
            o.oilGunNo = str(p, "oilGunNo");
            String grade = s(site.get("guns"), o.oilGunNo);
            if (grade.isEmpty() || !grade.equals(o.oilNo)) {
                throw fail("油枪与油品不符");
            }
        }
        double total = dbl(p, "totalMoney"), pay = dbl(p, "payMoney"), quota = 0;
        if (total <= 0) {
            throw fail("请输入加油金额");
        }
        Coupon c = db.coupons.get(num(p, "cardPackageId"));
        if (c != null && c.userId == u.id && usable(c, total, i(site, "id"))
                && Math.abs(total - d(c.tpl, "discountQuota") - pay) < 0.005) {
            quota = d(c.tpl, "discountQuota");
            o.cardPackageId = c.id;
            o.sourceName = s(c.tpl, "sourceName");
        }
        if (Math.abs(total - quota - pay) >= 0.005) {
            throw fail("支付金额有误，请重新下单");
        }
        int carId = num(p, "customerCarId");
        if (carId > 0) {
            Car car = db.cars.get(carId);
            if (car == null || car.userId != u.id || car.deleted) {
                throw fail("车辆不存在");
            }
            o.customerCarNo = car.carNo;
        } else {
            o.customerCarNo = str(p, advance ? "customerCarNo" : "CustomerCarNo");
        }
        o.id = db.nextId();
        o.userId = u.id;
        o.siteId = i(site, "id");
        o.payType = payType;
        o.totalMoney = round2(total);
        o.payMoney = round2(total - quota);
        o.orderType = advance ? "1" : "0";
        o.createTime = System.currentTimeMillis();
        o.orderNo = time(o.createTime, "yyyyMMddHHmmss") + o.id;
        db.orders.put(o.id, o);
        return o;
    }

    private boolean payTypeOn(int payType) {
        return (payType == 1 || payType == 2) && ("," + s(db.data, "payTypes") + ",").contains("," + payType + ",");
    }

    /** WeChat: the prepay fields as JSON text; Alipay: the pay page. */
    private String payData(int payType, String query) {
        return payType == 1 ? GSON.toJson(wxPrepay()) : PAY_PAGE + "?" + query;
    }

    private JsonElement orderJson(Order o) {
        return obj("orderId", String.valueOf(o.id), "orderNo", o.orderNo, "qrCode", payData(o.payType, "orderNo=" + o.orderNo));
    }

    /** The fields WeChat's SDK takes, signed the way the merchant signs them (MD5 with the merchant key). */
    private JsonObject wxPrepay() {
        JsonElement wx = db.data.get("wxPay");
        String nonce = new BigInteger(128, db.random).toString(16);
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id here is made up from the clock and random bits, whereas WeChat Pay issues
        // prepay ids from its own order API, so this one is not an order that WeChat Pay knows.
        String prepay = "wx" + time(System.currentTimeMillis(), "ddHHmmss") + new BigInteger(64, db.random).toString(16);
        String plain = "appid=" + s(wx, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(wx, "partnerid")
                + "&prepayid=" + prepay + "&timestamp=" + stamp + "&key=" + s(wx, "key");
        String sign;
        try {
            sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return obj("appid", s(wx, "appid"), "partnerid", s(wx, "partnerid"), "prepayid", prepay, "package", "Sign=WXPay",
                "packageX", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp, "sign", sign);
    }

    private JsonElement payPageDefaults(Map<String, String> p) {
        User u = users.user(p, "userId");
        JsonObject site = db.site(num(p, "siteId"));
        if (site == null) {
            throw fail("加油站不存在");
        }
        return obj("cityId", i(site, "cityId"), "advanceOilTime", s(site, "advanceOilTime"), "invoiceInfo", invoices.defaultTitle(u),
                "oilList", site.get("oilList"), "carList", users.plates(u));
    }

    private JsonElement payResult(Map<String, String> p) {
        User u = users.user(p, "userId");
        for (Order o : db.orders.values()) {
            if (o.orderNo.equals(str(p, "orderNo")) && o.userId == u.id) {
                if (!o.paid) {
                    throw fail("订单未支付");
                }
                return obj("payMoney", money(o.payMoney), "orderId", o.id);
            }
        }
        throw new Reply("-3", "订单不存在", null);
    }

    private JsonElement records(User u) {
        List<Order> list = new ArrayList<Order>();
        double pay = 0, total = 0;
        for (Order o : db.orders.values()) {
            if (o.userId == u.id && o.paid) {
                list.add(o);
                pay += o.payMoney;
                total += o.totalMoney;
            }
        }
        return obj("customerInfo", obj("totalPayMoney", round2(pay), "totalMoney", round2(total), "totalNums", list.size()),
                "orderList", byMonth(list, "customerOrderList"));
    }

    /** Orders grouped by month, newest first, as the record list ("customerOrderList") or the invoice list ("cList"). */
    private JsonArray byMonth(List<Order> list, String key) {
        Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
        for (int n = list.size() - 1; n >= 0; n--) {
            Order o = list.get(n);
            String month = time(o.createTime, "yyyy年MM月");
            if (!months.containsKey(month)) {
                months.put(month, new JsonArray());
            }
            String site = s(db.site(o.siteId), "siteName"), oil = o.oilNo.replace("#", "");
            months.get(month).add("cList".equals(key)
                    ? obj("id", o.id, "payMoney", o.payMoney, "createTime", time(o.createTime, "yyyy-MM-dd HH:mm"), "siteName", site, "oilNo", oil)
                    : obj("id", o.id, "orderType", o.orderType, "oilNo", oil, "createTimeStr", time(o.createTime, "MM-dd HH:mm"),
                    "payMoney", o.payMoney, "siteName", site, "payType", o.payType));
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            a.add(obj("monthName", e.getKey(), key, e.getValue()));
        }
        return a;
    }

    private Order paidOrder(User u, int id) {
        Order o = db.orders.get(id);
        if (o == null || u != null && o.userId != u.id || !o.paid) {
            throw fail("订单不存在或未支付");
        }
        return o;
    }

    private JsonElement receipt(Map<String, String> p) {
        Order o = paidOrder(users.user(p, "userId"), num(p, "id"));
        return obj("siteName", s(db.site(o.siteId), "siteName"), "totalMoney", money(o.totalMoney), "payMoney", money(o.payMoney),
                "sourceName", o.sourceName, "payType", o.payType, "oilNo", o.oilNo.replace("#", ""),
                "customerCarNo", o.customerCarNo, "createTime", time(o.createTime, "yyyy-MM-dd HH:mm:ss"));
    }

    private JsonElement confirm(Map<String, String> p) {
        Order o = paidOrder(null, num(p, "orderId"));
        if (!"1".equals(o.orderType)) {
            throw fail("该订单无需确认");
        }
        o.orderType = "2";
        throw new Reply("1", "已确认加油", null);
    }

    private JsonElement banners(Map<String, String> p) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        for (JsonElement b : db.arr("banners")) {
            if (s(b, "type").equals(str(p, "type")) && s(b, "validFlag").equals(str(p, "validFlag"))
                    && s(b, "deviceType").equals(str(p, "deviceType"))) {
                list.add(b);
            }
        }
        Collections.sort(list, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return i(a, "showSort") - i(b, "showSort");
            }
        });
        JsonArray a = new JsonArray();
        for (JsonElement b : list) {
            a.add(obj("imgUrl", s(b, "imgUrl"), "showSort", i(b, "showSort"), "clickUrl", s(b, "clickUrl")));
        }
        return a;
    }

    // ---- shop payments

    private JsonElement shopPay(Map<String, String> p) {
        ShopOrder order = db.shopOrders.get(num(p, "orderId"));
        if (order == null || order.state != 0) {
            throw fail("订单不存在或已支付");
        }
        ShopPay pay = new ShopPay();
        pay.payType = num(p, "payType");
        if (!payTypeOn(pay.payType)) {
            throw fail("暂不支持该支付方式");
        }
        pay.accountId = db.nextId();
        pay.order = order;
        db.shopPays.put(pay.accountId, pay);
        return obj("qrCode", payData(pay.payType, "accountId=" + pay.accountId), "accountId", pay.accountId);
    }

    /** The app reads result whatever the status: the amount. */
    private JsonElement shopPayResult(Map<String, String> p) {
        ShopPay pay = db.shopPays.get(num(p, "accountId"));
        if (pay == null || pay.order.userId != num(p, "userId")) {
            throw new Reply("-3", "支付记录不存在", new JsonPrimitive(""));
        }
        if (!pay.paid) {
            throw new Reply("0", "订单未支付", new JsonPrimitive(money(pay.order.amount)));
        }
        return new JsonPrimitive(money(pay.order.amount));
    }
}
