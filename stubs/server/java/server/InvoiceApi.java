// Replacement for the app's backend server: invoice titles (one default per user) and invoice records for chosen orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.Db.*;

class InvoiceApi {
    private final Db db;
    private final UserApi users;

    InvoiceApi(Db db, UserApi users) {
        this.db = db;
        this.users = users;
    }

    JsonElement call(String name, Map<String, String> p) {
        switch (name) {
            case "querycustomerinvoicelist.json": return titleList(users.user(p, "customerId"));
            case "insertcustomerinvoice.json": return saveTitle(users.user(p, "customerId"), new Title(), p);
            case "updatecustomerinvoicebyid.json": return saveTitle(users.user(p, "customerId"), title(p, "id"), p);
            case "querycustomerinvoicebyid.json": return titleJson(title(p, "customerInvoiceId"));
            case "updatedelflaganddefaultflag.json": return setupTitle(users.user(p, "customerId"), p);
            case "querydefaultinvoiceinfo.json": return defaultTitle(users.user(p, "userId"));
            case "insertinvoicerecord.json": return insertInvoice(users.user(p, "userId"), p);
            case "queryinvoicedesforsingle.json": return invoiceJson(recordOf(str(p, "orderId")), false);
            case "queryinvoicedesformulti.json": return invoiceJson(recordOf(str(p, "orderId")), true);
            case "queryinvoicerecordlist.json": return invoiceList(users.user(p, "userId"));
            case "queryinvoicerecordbyid.json": return invoiceJson(db.invoices.get(num(p, "invoiceRecordId")), false);
            case "querysiteinfoforinvoice.json": return invoiceSites(str(p, "searchParam"));
            default: return UserApi.UNKNOWN;
        }
    }

    static boolean taxOk(String tax) {
        return tax.matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}");
    }

    private Title title(Map<String, String> p, String key) {
        Title t = db.titles.get(num(p, key));
        if (t == null || t.deleted || p.containsKey("customerId") && t.userId != num(p, "customerId")) {
            throw fail("发票抬头不存在");
        }
        return t;
    }

    private JsonObject titleJson(Title t) {
        return obj("id", t.id, "invoiceTitle", t.invoiceTitle, "defaultFlag", t.defaultFlag, "companyTax", t.companyTax,
                "companyAddress", t.companyAddress, "comanyPhone", t.comanyPhone, "companyBank", t.companyBank,
                "companyAccount", t.companyAccount);
    }

    private List<Title> titles(User u) {
        List<Title> list = new ArrayList<Title>();
        for (Title t : db.titles.values()) {
            if (t.userId == u.id && !t.deleted) {
                list.add(t);
            }
        }
        return list;
    }

    private JsonElement titleList(User u) {
        JsonArray a = new JsonArray();
        for (Title t : titles(u)) {
            a.add(titleJson(t));
        }
        return a;
    }

    private JsonElement saveTitle(User u, Title t, Map<String, String> p) {
        if (str(p, "invoiceTitle").isEmpty() || !taxOk(str(p, "companyTax"))) {
            throw fail("请填写正确的发票抬头和税号");
        }
        if (t.id == 0) {
            t.id = db.nextId();
            t.userId = u.id;
            t.defaultFlag = titles(u).isEmpty() ? "1" : "0";
            db.titles.put(t.id, t);
        }
        t.invoiceTitle = str(p, "invoiceTitle");
        t.companyTax = str(p, "companyTax");
        t.companyBank = str(p, "companyBank");
        t.companyAccount = str(p, "companyAccount");
        t.comanyPhone = str(p, "comanyPhone");
        t.companyAddress = str(p, "companyAddress");
        return null;
    }

    /** typeFlag 0 deletes the title (the oldest one left becomes the default), 1 makes it the only default. */
    private JsonElement setupTitle(User u, Map<String, String> p) {
        Title t = title(p, "customerInvoiceId");
        if ("0".equals(str(p, "typeFlag"))) {
            t.deleted = true;
            if ("1".equals(t.defaultFlag) && !titles(u).isEmpty()) {
                titles(u).get(0).defaultFlag = "1";
            }
            t.defaultFlag = "0";
        } else if ("1".equals(str(p, "typeFlag"))) {
            for (Title other : titles(u)) {
                other.defaultFlag = other == t ? "1" : "0";
            }
        } else {
            throw fail("参数错误：typeFlag");
        }
        return null;
    }

    JsonObject defaultTitle(User u) {
        for (Title t : titles(u)) {
            if ("1".equals(t.defaultFlag)) {
                return obj("invoiceTitle", t.invoiceTitle, "companyTax", t.companyTax);
            }
        }
        return obj("invoiceTitle", "", "companyTax", "");
    }

    // ---- invoice records

    List<Order> invoiceable(User u) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : db.orders.values()) {
            if (o.userId == u.id && o.paid && o.invoiceRecordId == 0 && o.invoiceFlag != 1) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonElement insertInvoice(User u, Map<String, String> p) {
        InvoiceRecord r = new InvoiceRecord();
        List<Order> open = invoiceable(u);
        StringBuilder grades = new StringBuilder();
        for (String id : str(p, "orderIds").split(",")) {
            Order o = db.orders.get(toInt(id, "orderIds"));
            if (o == null || !open.contains(o) || r.orders.contains(o)) {
                throw fail("所选订单不可开票");
            }
            r.orders.add(o);
            r.totalMoney = round2(r.totalMoney + o.payMoney);
            String grade = o.oilNo.replace("#", "") + "#";
            if (!("," + grades + ",").contains("," + grade + ",")) {
                grades.append(grades.length() == 0 ? "" : ",").append(grade);
            }
        }
        r.invoiceType = num(p, "invoiceType");
        r.invoiceTitle = str(p, "invoiceTitle");
        r.companyTax = str(p, "companyTax");
        r.receiveUserName = str(p, "receiveUserName");
        r.receiveUserTel = str(p, "receiveUserTel");
        r.receiveAddress = str(p, "receiveAddress");
        r.siteId = num(p, "siteId");
        if (r.invoiceTitle.isEmpty() || !r.companyTax.isEmpty() && !taxOk(r.companyTax)) {
            throw fail("请填写正确的发票抬头和税号");
        }
        if (r.invoiceType == 2 && (r.receiveUserName.isEmpty() || r.receiveUserTel.isEmpty() || r.receiveAddress.isEmpty())) {
            throw fail("请填写收件人信息");
        }
        if (r.invoiceType == 1 && p.containsKey("siteId") && !"true".equals(s(db.site(r.siteId), "invoice"))) {
            throw fail("请选择取票加油站");
        }
        if (r.invoiceType != 1 && r.invoiceType != 2) {
            throw fail("参数错误：invoiceType");
        }
        Title same = null;
        for (Title t : titles(u)) {
            if (t.invoiceTitle.equals(r.invoiceTitle)) {
                same = t;
            }
        }
        r.companyBank = p.containsKey("companyBank") || same == null ? str(p, "companyBank") : same.companyBank;
        r.companyAccount = p.containsKey("companyAccount") || same == null ? str(p, "companyAccount") : same.companyAccount;
        r.comanyPhone = p.containsKey("comanyPhone") || same == null ? str(p, "comanyPhone") : same.comanyPhone;
        r.companyAddress = p.containsKey("companyAddress") || same == null ? str(p, "companyAddress") : same.companyAddress;
        r.invoiceDesc = str(p, "invoiceDesc").isEmpty() ? grades.toString() : str(p, "invoiceDesc");
        r.id = db.nextId();
        r.userId = u.id;
        r.invoiceTime = System.currentTimeMillis();
        r.qRCodeStr = "FP" + r.id + String.format("%06d", db.random.nextInt(1000000));
        for (Order o : r.orders) {
            o.invoiceRecordId = r.id;
        }
        db.invoices.put(r.id, r);
        return null;
    }

    private InvoiceRecord recordOf(String orderIds) {
        for (InvoiceRecord r : db.invoices.values()) {
            for (Order o : r.orders) {
                if (String.valueOf(o.id).equals(orderIds.split(",")[0].trim())) {
                    return r;
                }
            }
        }
        return null;
    }

    private JsonElement invoiceJson(InvoiceRecord r, boolean receiver) {
        if (r == null) {
            throw fail("发票记录不存在");
        }
        JsonObject o = obj("totalMoney", r.totalMoney, "invoiceDesc", r.invoiceDesc, "invoiceTitle", r.invoiceTitle,
                "companyTax", r.companyTax, "companyAddress", r.companyAddress, "comanyPhone", r.comanyPhone,
                "companyBank", r.companyBank, "companyAccount", r.companyAccount, "qRCodeStr", r.qRCodeStr);
        if (receiver) {
            o.addProperty("receiveUserName", r.receiveUserName);
            o.addProperty("receiveUserTel", r.receiveUserTel);
            o.addProperty("receiveAddress", r.receiveAddress);
        }
        return o;
    }

    private JsonElement invoiceList(User u) {
        JsonArray a = new JsonArray();
        List<InvoiceRecord> list = new ArrayList<InvoiceRecord>(db.invoices.values());
        Collections.reverse(list);
        for (InvoiceRecord r : list) {
            if (r.userId == u.id) {
                a.add(obj("id", r.id, "invoiceTimeStr", time(r.invoiceTime, "yyyy-MM-dd HH:mm"), "totalMoney", r.totalMoney));
            }
        }
        return a;
    }

    private JsonElement invoiceSites(String search) {
        JsonArray a = new JsonArray();
        for (JsonElement site : db.arr("stations")) {
            if ("true".equals(s(site, "invoice")) && s(site, "siteName").contains(search)) {
                a.add(obj("id", i(site, "id"), "siteName", s(site, "siteName"), "siteAddress", s(site, "siteAddress")));
            }
        }
        return a;
    }
}
