package server;

import server.Db.Order;
import server.Db.ShopPay;

/** What the billing services would report to the backend replacement: a payment made. Tests only. */
public class Billing {

    /** The billing service reports the fuel order paid. */
    public static void markPaid(BackendServer server, String orderNo) {
        Db db = server.db;
        synchronized (db) {
            for (Order o : db.orders.values()) {
                if (o.orderNo.equals(orderNo) && !o.paid) {
                    db.payOrder(o);
                    return;
                }
            }
            throw new IllegalArgumentException("no unpaid order " + orderNo);
        }
    }

    /** The billing service reports the shop payment paid; its shop order awaits receipt. */
    public static void markShopPaid(BackendServer server, int accountId) {
        Db db = server.db;
        synchronized (db) {
            ShopPay pay = db.shopPays.get(accountId);
            if (pay == null || pay.order.state != 0) {
                throw new IllegalArgumentException("no unpaid shop payment " + accountId);
            }
            pay.paid = true;
            pay.order.state = 1;
        }
    }
}
