package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * Invoice and address requests; each call answers only through its HttpRequestListener.
 */
public interface InvoiceManager {

    void insertInvoice(String orderNo, int invoiceType, int titleType, String invoiceTitle,
                       String taxNo, String deviceID, String email, String mobile, String remark,
                       String invoiceDesc, int invoiceId, long updateTime, HttpRequestListener responseListener);

    /**
     * Takes the invoice id as a String, while queryInvoiceDetailInfo takes an int.
     */
    void queryInvoice(String invoiceId, long updateTime, HttpRequestListener responseListener);

    void queryInvoiceDetailInfo(int invoiceId, long updateTime, HttpRequestListener responseListener);

    void queryInvoiceAddress(int userId, long updateTime, HttpRequestListener responseListener);

    void queryConcentrateInvoiceInfo(String siteId, long updateTime, HttpRequestListener responseListener);

    void queryRecordInfo(String recordId, long updateTime, HttpRequestListener responseListener);

    /**
     * Contact name, contact mobile and smsCode are separate from the invoice's own email and
     * mobile fields.
     */
    void applyInvoice(String recordId, int invoiceType, int addressId, String titleId, String invoiceTitle,
                      String taxNo, String deviceID, String email, String mobile, String remark,
                      String contactName, String contactMobile, String smsCode,
                      String invoiceFee, long updateTime, HttpRequestListener responseListener);

    void addInvoiceAddress(int userId, String contactName, String contactMobile,
                           String areaStr, String detailArea, String zipCode, String smsCode,
                           long updateTime, HttpRequestListener responseListener);

    /**
     * Same fields as addInvoiceAddress, plus the addressId of the entry to change.
     */
    void editInvoiceAddress(int userId, int addressId, String contactName, String contactMobile,
                            String areaStr, String detailArea, String zipCode, String smsCode,
                            long updateTime, HttpRequestListener responseListener);

    void getRecordList(int userId, long updateTime, HttpRequestListener responseListener);

    void getDefaultInvoiceInfo(int userId, long updateTime, HttpRequestListener responseListener);

    void setupDefeultInfo(int userId, String invoiceTitle, int titleType, long updateTime,
                          HttpRequestListener responseListener);

    void getSiteInfoForInvoice(String siteId, long updateTime, HttpRequestListener responseListener);
}
