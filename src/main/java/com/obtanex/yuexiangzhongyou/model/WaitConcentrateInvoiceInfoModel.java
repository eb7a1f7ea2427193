/*
 * Read-only invoice details: the amount, a description, the buyer's title, tax number, address,
 * phone, bank and account, and the recipient's name, phone and address. Every field except
 * totalMoney is a String. Fields are set only reflectively, so any of them may be null. The field
 * comanyPhone and its getter share that spelling, so reflective mapping expects that exact key.
 */
package com.obtanex.yuexiangzhongyou.model;

public class WaitConcentrateInvoiceInfoModel {
    private double totalMoney;
    private String invoiceDesc;
    private String invoiceTitle;
    private String companyTax;
    private String companyAddress;
    private String comanyPhone;
    private String companyBank;
    private String companyAccount;
    private String receiveUserName;
    private String receiveUserTel;
    private String receiveAddress;

    public double getTotalMoney() {
        return totalMoney;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getCompanyTax() {
        return companyTax;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getComanyPhone() {
        return comanyPhone;
    }

    public String getCompanyBank() {
        return companyBank;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public String getReceiveUserTel() {
        return receiveUserTel;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }
}
