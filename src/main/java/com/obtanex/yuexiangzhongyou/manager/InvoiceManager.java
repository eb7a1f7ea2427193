/*
 * Declares the invoice requests: creating and applying for invoices, querying invoices and
 * records, keeping saved title entries with company tax and bank fields, and choosing defaults. No
 * method returns data. Each one takes an updateTime and a trailing HttpRequestListener, and its
 * outcome arrives through onResponse(Result). ManagerFactory binds this interface to
 * InvoiceManagerImpl.
 */
package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

public interface InvoiceManager {

    /**
     * Unlike applyInvoice, this takes a siteId but no company bank, account, phone or address. The
     * money total is passed as a String.
     */
    void insertInvoice(String orderIds, int invoiceType, int userId, String totalMoney,
                       String invoiceTitle, String companyTax, String receiveUserName, String receiveUserTel, String receiveAddress,
                       String invoiceDesc, int siteId, long updateTime, HttpRequestListener responseListener);

    /**
     * Takes the order id as a String, while queryInvoiceDetailInfo takes an int.
     */
    void queryInvoice(String orderId, long updateTime, HttpRequestListener responseListener);

    /**
     * Looks up a single invoice by its int id, whereas the other query methods take String ids.
     */
    void queryInvoiceDetailInfo(int customerInvoiceId, long updateTime, HttpRequestListener responseListener);

    /**
     * Keyed only by userId, like getRecordList and getDefaultInvoiceInfo.
     */
    void queryInvoiceAddress(int userId, long updateTime, HttpRequestListener responseListener);

    void queryConcentrateInvoiceInfo(String orderId, long updateTime, HttpRequestListener responseListener);

    void queryRecordInfo(String recordId, long updateTime, HttpRequestListener responseListener);

    /**
     * The receiver's name, phone and address are separate from the company's own phone and
     * address fields.
     */
    void applyInvoice(String orderIds, int invoiceType, int userId, String totalMoney, String invoiceTitle,
                      String companyTax, String companyBank, String companyAccount, String comanyPhone, String companyAddress,
                      String invoiceDesc, String receiveUserName, String receiveUserTel,
                      String receiveAddress, long updateTime, HttpRequestListener responseListener);

    /**
     * Adds an entry for userId and takes no entry id, so the id used by editInvoiceAddress has to
     * come from the server.
     */
    void addInvoiceAddress(int userId, String invoiceTitle, String companyTax,
                           String companyBank, String companyAccount, String companyAddress, String companyPhone,
                           long updateTime, HttpRequestListener responseListener);

    /**
     * Same fields as addInvoiceAddress, plus the id of the entry to change.
     */
    void editInvoiceAddress(int id, int userId, String invoiceTitle, String companyTax,
                            String companyBank, String companyAccount, String companyAddress, String companyPhone,
                            long updateTime, HttpRequestListener responseListener);

    void getRecordList(int userId, long updateTime, HttpRequestListener responseListener);

    void getDefaultInvoiceInfo(int userId, long updateTime, HttpRequestListener responseListener);

    /**
     * The default is chosen by customerInvoiceId together with a String typeFlag, for the given
     * userId.
     */
    void setupDefeultInfo(int customerInvoiceId, String typeFlag, int userId, long updateTime,
                          HttpRequestListener responseListener);

    /**
     * Takes a free search string and no user id.
     */
    void getSiteInfoForInvoice(String searchParam, long updateTime, HttpRequestListener responseListener);
}
