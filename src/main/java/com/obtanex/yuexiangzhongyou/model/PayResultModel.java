/*
 * Read-only payment result: an int orderId and payMoney kept as a String.
 */
package com.obtanex.yuexiangzhongyou.model;

public class PayResultModel {
    private int orderId;
    private String payMoney;

    public int getOrderId() {
        return orderId;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
