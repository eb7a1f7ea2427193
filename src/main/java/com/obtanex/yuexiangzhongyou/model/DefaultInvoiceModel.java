/*
 * Read-only holder for an invoice title and a company tax number.
 */
package com.obtanex.yuexiangzhongyou.model;

public class DefaultInvoiceModel {
    private String invoiceTitle;
    private String companyTax;

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getCompanyTax() {
        return companyTax;
    }
}
