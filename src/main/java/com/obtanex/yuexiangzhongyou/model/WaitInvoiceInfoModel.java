/*
 * Carries the company and invoice details needed to issue a pending invoice, together with a total
 * and a QR code text. All are plain fields read and written through matching accessors, with no
 * logic between them.
 */
package com.obtanex.yuexiangzhongyou.model;

public class WaitInvoiceInfoModel {

	/**
	 * 发票的描述
	 */
	private String invoiceDesc;
	
	/**
	 * 发票的标题
	 */
	private String invoiceTitle;
	
	/**
	 * 公司的电话
	 */
	private String comanyPhone;
	
	/**
	 * 公司的银行
	 */
	private String companyBank;
	
	
	/**
	 * 公司的地址
	 */
	private String companyAddress;
	
	/**
	 * 公司的账户
	 */
	private String companyAccount;
	
	
	/**
	 * 发票的税号
	 */
	private String companyTax;
	
	
	/**
	 * Unlike the string amounts in ReceiptModel, this total is a double. It reads 0.0 rather than
	 * null before setTotalMoney is called, and it is subject to binary floating-point rounding.
	 */
	private double totalMoney;
	
	/**
	 * The accessors are named getQRCodeStr and setQRCodeStr, so code that binds by getter name
	 * sees QRCodeStr while field-based binding sees qRCodeStr.
	 */
	private String qRCodeStr;
	

	public String getInvoiceDesc() {
		return invoiceDesc;
	}

	public void setInvoiceDesc(String invoiceDesc) {
		this.invoiceDesc = invoiceDesc;
	}

	public String getCompanyTax() {
		return companyTax;
	}

	public void setCompanyTax(String companyTax) {
		this.companyTax = companyTax;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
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

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getCompanyBank() {
		return companyBank;
	}

	public void setCompanyBank(String companyBank) {
		this.companyBank = companyBank;
	}

	public String getQRCodeStr() {
		return qRCodeStr;
	}

	public void setQRCodeStr(String qRCodeStr) {
		this.qRCodeStr = qRCodeStr;
	}
	
}
