/*
 * Read-only invoice detail held as strings: title, tax number, phone, address, bank and account.
 * The phone getter is named getComanyPhone, after its comanyPhone field.
 */
package com.obtanex.yuexiangzhongyou.model;

public class InvoiceDetailModel {
    private String invoiceTitle;
    private String companyTax;
    private String comanyPhone;
    private String companyAddress;
    private String companyBank;
    private String companyAccount;

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getCompanyTax() {
        return companyTax;
    }

    public String getComanyPhone() {
        return comanyPhone;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyBank() {
        return companyBank;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }
}
