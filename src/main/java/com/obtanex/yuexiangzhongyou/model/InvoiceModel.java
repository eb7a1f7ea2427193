/*
 * Serializable invoice profile with an int id and the same company fields as the detail model. Its
 * default flag is kept as a string, and all fields are read only through getters.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

public class InvoiceModel implements Serializable {
    private int id;
    private String invoiceTitle;
    private String companyTax;
    private String comanyPhone;
    private String companyAddress;
    private String companyBank;
    private String companyAccount;
    /**
     * A string here, unlike the int default flag of the car entry model.
     */
    private String defaultFlag;

    public int getId() {
        return id;
    }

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

    public String getDefaultFlag() {
        return defaultFlag;
    }
}
