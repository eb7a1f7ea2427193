// Replacement for the app's backend server: its web pages (content, pay page, online shop), placeholder images and avatar uploads.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

import static server.Db.*;

class Pages {
    private final Db db;

    Pages(Db db) {
        this.db = db;
    }

    /** The page, or null if there is none of that name. post is true for a form sent to the page. */
    String page(String name, Map<String, String> p, boolean post) {
        String page = name.substring(0, name.length() - ".html".length());
        JsonElement text = db.data.getAsJsonObject("pages").get(page);
        if (text != null) {
            return html(s(text, "title"), "<p>" + esc(s(text, "body")).replace("|", "</p><p>") + "</p>");
        }
        switch (page) {
            case "findsitepage": return findSites();
            case "alipaypage": return payPage(p);
        }
        User u = db.users.get(num(p, "userId"));
        switch (page) {
            case "index":
            case "buy":
            case "querypaymentorder":
            case "queryrevicedorders":
            case "queryOverdorders":
            case "addressmanagePage":
            case "appIntegrationProductList":
                return u == null ? html("商城", "<p>请先登录</p>") : shop(page, u, p, post);
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title>"
                + "<script>function setparams(flag){var h=document.getElementById('hd');if(h&&flag==1)h.style.display='none';}</script>"
                + "</head><body><h3 id=\"hd\">" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String findSites() {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonElement site : db.arr("stations")) {
            sb.append("<li><b>").append(esc(s(site, "siteName"))).append("</b> ").append(esc(s(site, "siteAddress")))
                    .append("<br>").append(pairs(site.getAsJsonObject(), "prices", "")).append(i(site, "useFlag") == 1 ? "（暂不支持手机支付）" : "")
                    .append("</li>");
        }
        return html("远程找站", sb.append("</ul>").toString());
    }

    /** The Alipay cashier's page for a fuel order (orderNo) or a shop payment (accountId): it hands over to the Alipay app. */
    private String payPage(Map<String, String> p) {
        String subject = null;
        double amount = 0;
        boolean paid = false;
        for (Order o : db.orders.values()) {
            if (o.orderNo.equals(str(p, "orderNo"))) {
                subject = s(db.site(o.siteId), "siteName") + " 加油 " + o.orderNo;
                amount = o.payMoney;
                paid = o.paid;
            }
        }
        ShopPay pay = db.shopPays.get(num(p, "accountId"));
        if (pay != null) {
            subject = "商城订单 " + pay.order.goods;
            amount = pay.order.amount;
            paid = pay.paid;
        }
        if (subject == null) {
            return html("支付宝支付", "<p>订单不存在</p>");
        }
        String link;
        try {
            link = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(PayApi.PAY_PAGE + "?" + (pay != null
                    ? "accountId=" + pay.accountId : "orderNo=" + str(p, "orderNo")), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return html("支付宝支付", "<p>" + esc(subject) + "</p><p>应付金额：" + money(amount) + "元</p>"
                + (paid ? "<p>订单已支付</p>" : "<p><a href=\"" + esc(link) + "\">打开支付宝付款</a></p>"));
    }

    // ---- online shop

    private String shop(String page, User u, Map<String, String> p, boolean post) {
        String q = "?userId=" + u.id;
        StringBuilder sb = new StringBuilder();
        if ("index".equals(page)) {
            for (JsonElement g : db.data.getAsJsonObject("shop").getAsJsonArray("products")) {
                sb.append("<li>").append(esc(s(g, "name"))).append(" ￥").append(s(g, "price"))
                        .append("<form method=\"post\" action=\"buy.html").append(q).append("\"><input type=\"hidden\" name=\"productId\" value=\"")
                        .append(i(g, "id")).append("\"><button>购买</button></form></li>");
            }
            return html("商城", "<ul>" + sb + "</ul><p><a href=\"querypaymentorder.html" + q + "\">我的订单</a> <a href=\"addressmanagePage.html"
                    + q + "\">地址管理</a> <a href=\"appIntegrationProductList.html" + q + "\">积分兑换</a></p>");
        }
        if ("buy".equals(page)) {
            return buy(u, p, post, q);
        }
        if ("addressmanagePage".equals(page)) {
            return addresses(u, p, post, q);
        }
        if ("appIntegrationProductList".equals(page)) {
            return exchange(u, p, post);
        }
        int state = "querypaymentorder".equals(page) ? 0 : "queryrevicedorders".equals(page) ? 1 : 2;
        ShopOrder confirm = db.shopOrders.get(num(p, "orderId"));
        if (post && state == 1 && confirm != null && confirm.userId == u.id && confirm.state == 1) {
            confirm.state = 2;
        }
        for (ShopOrder o : db.shopOrders.values()) {
            if (o.userId == u.id && o.state == state) {
                sb.append("<li>").append(esc(o.goods)).append(" ￥").append(money(o.amount)).append(" ")
                        .append(time(o.createTime, "yyyy-MM-dd HH:mm")).append("<br>").append(esc(o.address));
                if (state == 0) {
                    sb.append(" <button onclick=\"android.orderForApp(").append(o.id).append(",").append(o.amount).append(")\">去支付</button>");
                } else if (state == 1) {
                    sb.append("<form method=\"post\" action=\"queryrevicedorders.html").append(q).append("\"><input type=\"hidden\" name=\"orderId\" value=\"")
                            .append(o.id).append("\"><button>确认收货</button></form>");
                }
                sb.append("</li>");
            }
        }
        String[] titles = {"待付款", "待收货", "已完成"};
        return html(titles[state], sb.length() == 0 ? "<p>暂无订单</p>" : "<ul>" + sb + "</ul>");
    }

    private String buy(User u, Map<String, String> p, boolean post, String q) {
        JsonElement product = null;
        for (JsonElement g : db.data.getAsJsonObject("shop").getAsJsonArray("products")) {
            if (i(g, "id") == num(p, "productId")) {
                product = g;
            }
        }
        Address address = null;
        for (Address a : db.addresses.values()) {
            if (a.userId == u.id && !a.deleted) {
                address = a;
            }
        }
        if (!post || product == null) {
            return html("下单", "<p>商品不存在</p>");
        }
        if (address == null) {
            return html("下单", "<p>请先添加收货地址</p><a href=\"addressmanagePage.html" + q + "\">地址管理</a>");
        }
        ShopOrder o = new ShopOrder();
        o.id = db.nextId();
        o.userId = u.id;
        o.goods = s(product, "name");
        o.amount = d(product, "price");
        o.address = address.name + " " + address.tel + " " + address.address;
        o.createTime = System.currentTimeMillis();
        db.shopOrders.put(o.id, o);
        return html("下单成功", "<p>" + esc(o.goods) + " ￥" + money(o.amount) + "</p><p>收货：" + esc(o.address) + "</p>"
                + "<button onclick=\"android.orderForApp(" + o.id + "," + o.amount + ")\">去支付</button>");
    }

    private String addresses(User u, Map<String, String> p, boolean post, String q) {
        String note = "";
        if (post && p.containsKey("delete")) {
            Address a = db.addresses.get(num(p, "delete"));
            if (a != null && a.userId == u.id) {
                a.deleted = true;
            }
        } else if (post) {
            if (str(p, "name").isEmpty() || !str(p, "tel").matches("1\\d{10}") || str(p, "address").isEmpty()) {
                note = "<p>请填写收货人、正确的手机号和地址</p>";
            } else {
                Address a = new Address();
                a.id = db.nextId();
                a.userId = u.id;
                a.name = str(p, "name");
                a.tel = str(p, "tel");
                a.address = str(p, "address");
                db.addresses.put(a.id, a);
            }
        }
        StringBuilder sb = new StringBuilder(note).append("<ul>");
        for (Address a : db.addresses.values()) {
            if (a.userId == u.id && !a.deleted) {
                sb.append("<li>").append(esc(a.name + " " + a.tel + " " + a.address)).append("<form method=\"post\" action=\"addressmanagePage.html")
                        .append(q).append("\"><input type=\"hidden\" name=\"delete\" value=\"").append(a.id).append("\"><button>删除</button></form></li>");
            }
        }
        return html("地址管理", sb.append("</ul><form method=\"post\" action=\"addressmanagePage.html").append(q)
                .append("\">收货人<input name=\"name\"> 手机号<input name=\"tel\"> 地址<input name=\"address\"><button>添加</button></form>").toString());
    }

    /** The points shop: exchanging takes the points and tells the app (the bridge has integralSuccess in the store tab only). */
    private String exchange(User u, Map<String, String> p, boolean post) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement g : db.data.getAsJsonObject("shop").getAsJsonArray("pointProducts")) {
            if (post && i(g, "id") == num(p, "productId")) {
                if (db.pointTotal(u.id) < i(g, "points")) {
                    sb.append("<p>积分不足</p>");
                } else {
                    db.addPoints(u.id, -i(g, "points"), "积分兑换 " + s(g, "name"));
                    sb.append("<p>兑换成功</p><script>if(window.android&&android.integralSuccess)android.integralSuccess();</script>");
                }
            }
        }
        sb.append("<p>我的积分：").append(db.pointTotal(u.id)).append("</p><ul>");
        for (JsonElement g : db.data.getAsJsonObject("shop").getAsJsonArray("pointProducts")) {
            sb.append("<li>").append(esc(s(g, "name"))).append(" ").append(i(g, "points")).append("积分")
                    .append("<form method=\"post\" action=\"appIntegrationProductList.html?userId=").append(u.id)
                    .append("\"><input type=\"hidden\" name=\"productId\" value=\"").append(i(g, "id")).append("\"><button>兑换</button></form></li>");
        }
        return html("积分兑换", sb.append("</ul>").toString());
    }

    // ---- images and uploads

    /** A plain placeholder picture: one solid colour taken from the name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Keeps the multipart part "myfile" and answers its URL. */
    JsonElement upload(User u, String contentType, byte[] body) {
        String boundary = contentType == null ? "" : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"myfile\"") && part.length() >= head + 6) {
                String headers = part.substring(0, head);
                String ext = headers.matches("(?s).*filename=\"[^\"]*\\.(\\w+)\".*") ? headers.replaceAll("(?s).*filename=\"[^\"]*\\.(\\w+)\".*", "$1") : "jpg";
                String file = u.id + "_" + db.nextId() + "." + ext.toLowerCase();
                db.uploads.put(file, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return new JsonPrimitive("http://upload.example/zyp-mobile-zyzf/upload/" + file);
            }
        }
        throw fail("请选择图片");
    }
}
