/*
 * Read-only order history: customerInfo holds overall totals, and orderList groups orders by
 * month, each group naming its month and listing its orders. Nesting goes three levels,
 * RecordModel to OrderListBean to CustomerOrderListBean. Every level is static, so each can be
 * built on its own. Fields are set only reflectively.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.util.List;

public class RecordModel {
    private CustomerInfoBean customerInfo;
    private List<OrderListBean> orderList;

    public CustomerInfoBean getCustomerInfo() {
        return customerInfo;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public static class CustomerInfoBean {
        /**
         * The money totals are doubles, and totalNums is a count kept as an int.
         */
        private double totalPayMoney;
        private double totalMoney;
        private int totalNums;

        public double getTotalPayMoney() {
            return totalPayMoney;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public int getTotalNums() {
            return totalNums;
        }
    }

    public static class OrderListBean {
        /**
         * monthName is display text, and groups keep the order in which they were received because
         * nothing here sorts them.
         */
        private String monthName;
        private List<CustomerOrderListBean> customerOrderList;

        public String getMonthName() {
            return monthName;
        }

        public List<CustomerOrderListBean> getCustomerOrderList() {
            return customerOrderList;
        }

        public static class CustomerOrderListBean {
            private int id;
            private String orderType;
            private String oilNo;
            private String createTimeStr;
            /**
             * payMoney is a double, while createTimeStr and oilNo are preformatted Strings.
             * payType is an int code that this class does not define.
             */
            private double payMoney;
            private String siteName;
            private int payType;

            public int getId() {
                return id;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getOilNo() {
                return oilNo;
            }

            public String getCreateTimeStr() {
                return createTimeStr;
            }

            public double getPayMoney() {
                return payMoney;
            }

            public String getSiteName() {
                return siteName;
            }

            public int getPayType() {
                return payType;
            }
        }
    }
}
