/*
 * One month's group of invoiceable records: a month label and its record list. Each record carries
 * its amount, time, site and oil number, plus a select flag, which is the only field with a
 * setter.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.util.List;

public class ConcentrateInvoiceModel {
    private String monthName;
    private List<CListBean> cList;

    public String getMonthName() {
        return monthName;
    }

    public List<CListBean> getCList() {
        return cList;
    }

    public static class CListBean {
        private int id;
        private double payMoney;
        private String createTime;
        private String siteName;
        private String oilNo;
        /**
         * The only mutable field; it is false until setSelect is called.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public double getPayMoney() {
            return payMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSiteName() {
            return siteName;
        }

        public String getOilNo() {
            return oilNo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
