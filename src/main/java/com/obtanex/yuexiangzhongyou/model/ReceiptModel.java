/*
 * Holds one payment receipt as plain mutable fields, each with a getter and setter. The fields
 * cover order time, paid and total amounts, payment type, plate number and site. No value is
 * validated or converted.
 */
package com.obtanex.yuexiangzhongyou.model;

/**
 * Amounts are kept as text, so no arithmetic or formatting happens here. payType defaults to 0
 * until set, and every String field stays null until its setter runs, so readers must handle unset
 * values.
 */
public class ReceiptModel {

	/** 订单创建时间 */
	private String createTime;

	/** 支付的金额 */
	private String payMoney;

	private String sourceName;

	private String oilNo;

	/** 支付的类型 */
	private int payType;

	/** 车牌的号码 */
	private String customerCarNo;

	/** 支付的总金额 */
	private String totalMoney;

	private String siteName;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getOilNo() {
		return oilNo;
	}

	public void setOilNo(String oilNo) {
		this.oilNo = oilNo;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCustomerCarNo() {
		return customerCarNo;
	}

	public void setCustomerCarNo(String customerCarNo) {
		this.customerCarNo = customerCarNo;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

}
