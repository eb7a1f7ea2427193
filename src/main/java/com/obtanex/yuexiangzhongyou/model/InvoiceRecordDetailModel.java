/*
 * Mutable holder for one invoice record's details: the total amount, invoice title and
 * description, and the company's bank, account, address, phone and tax fields. It has only plain
 * getters and setters.
 */
package com.obtanex.yuexiangzhongyou.model;

public class InvoiceRecordDetailModel  {
    /**
     * The total is a double defaulting to 0.0, with no rounding or currency handling here.
     */
    private double totalMoney;
    private String companyBank;
    private String companyAddress;
    private String invoiceTitle;
    private String invoiceDesc;
    private String companyAccount;
    /**
     * The field and its accessors use the spelling comanyPhone. Anything that maps this class by
     * field or accessor name sees that exact spelling.
     */
    private String comanyPhone;
    private String companyTax;

    public String getCompanyTax() {
        return companyTax;
    }

    public void setCompanyTax(String companyTax) {
        this.companyTax = companyTax;
    }

    public String getInvoiceDesc() {
        return invoiceDesc;
    }

    public void setInvoiceDesc(String invoiceDesc) {
        this.invoiceDesc = invoiceDesc;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getCompanyBank() {
        return companyBank;
    }

    public void setCompanyBank(String companyBank) {
        this.companyBank = companyBank;
    }

    public String getCompanyAccount() {
        return companyAccount;
    }

    public void setCompanyAccount(String companyAccount) {
        this.companyAccount = companyAccount;
    }

    public String getComanyPhone() {
        return comanyPhone;
    }

    public void setComanyPhone(String comanyPhone) {
        this.comanyPhone = comanyPhone;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }
}
