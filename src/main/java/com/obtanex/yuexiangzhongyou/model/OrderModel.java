/*
 * Read-only holder of an order's orderId, orderNo and qrCode, all Strings; PayResultModel keeps
 * orderId as an int instead.
 */
package com.obtanex.yuexiangzhongyou.model;

public class OrderModel {
    private String orderId;
    private String orderNo;
    private String qrCode;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getQrCode() {
        return qrCode;
    }
}
