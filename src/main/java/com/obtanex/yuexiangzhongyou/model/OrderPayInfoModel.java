/*
 * Read-only payment-form data: cityId, advanceOilTime as a String, invoice details, a list of oil
 * numbers and a list of cars. Fields are set only reflectively, so any of the objects or lists may
 * be null when absent.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.util.List;

public class OrderPayInfoModel {
    private int cityId;
    private String advanceOilTime;
    private InvoiceInfoBean invoiceInfo;
    private List<String> oilList;
    private List<CarListBean> carList;

    public int getCityId() {
        return cityId;
    }

    public String getAdvanceOilTime() {
        return advanceOilTime;
    }

    public InvoiceInfoBean getInvoiceInfo() {
        return invoiceInfo;
    }

    public List<String> getOilList() {
        return oilList;
    }

    public List<CarListBean> getCarList() {
        return carList;
    }

    /**
     * Static nested, so it can be built without any OrderPayInfoModel instance.
     */
    public static class InvoiceInfoBean {
        private String invoiceTitle;
        private String companyTax;

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public String getCompanyTax() {
            return companyTax;
        }
    }

    /**
     * Each car carries its own defaultFlag int, and picking the default among them is left to
     * callers.
     */
    public static class CarListBean {
        private int id;
        private String carNo;
        private int defaultFlag;

        public int getId() {
            return id;
        }

        public String getCarNo() {
            return carNo;
        }

        public int getDefaultFlag() {
            return defaultFlag;
        }
    }
}
