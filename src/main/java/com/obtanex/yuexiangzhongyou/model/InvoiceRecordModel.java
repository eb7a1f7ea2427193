/*
 * Read-only invoice record with an id, a formatted time string and a total amount held as a
 * double.
 */
package com.obtanex.yuexiangzhongyou.model;

public class InvoiceRecordModel {
    private int id;
    private String invoiceTimeStr;
    private double totalMoney;

    public int getId() {
        return id;
    }

    public String getInvoiceTimeStr() {
        return invoiceTimeStr;
    }

    public double getTotalMoney() {
        return totalMoney;
    }
}
