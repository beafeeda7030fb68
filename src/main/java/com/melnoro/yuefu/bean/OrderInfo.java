/*
 * Carries one payment order as string fields and two boolean flags that start false. The fields
 * are the order id, amount, payee, dream id and description, and product name and type. The class
 * is Serializable, so every field here is written when an instance is serialized.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

public class OrderInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String payOrderId;

	/**
	 * The amount is kept as a String, so no number check or rounding happens here.
	 */
	private String payMoney;

	private String pay2Who;

	private String payDreamId;

	private String payDreamDesc;

	private String payProductName;

	private String payProductType;
	
	/**
	 * Both flags start false, and nothing here stops them from both being true.
	 */
	private boolean  isUsingYuefu = false;


	private boolean  isUsingWX = false;


	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPay2Who() {
		return pay2Who;
	}

	public void setPay2Who(String pay2Who) {
		this.pay2Who = pay2Who;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getPayDreamId() {
		return payDreamId;
	}

	public void setPayDreamId(String payDreamId) {
		this.payDreamId = payDreamId;
	}

	public String getPayProductName() {
		return payProductName;
	}

	public void setPayProductName(String payProductName) {
		this.payProductName = payProductName;
	}

	public String getPayDreamDesc() {
		return payDreamDesc;
	}

	public void setPayDreamDesc(String payDreamDesc) {
		this.payDreamDesc = payDreamDesc;
	}

	public String getPayProductType() {
		return payProductType;
	}

	public void setPayProductType(String payProductType) {
		this.payProductType = payProductType;
	}

	/**
	 * Static getter that returns the fixed serialVersionUID of 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isUsingYuefu() {
		return isUsingYuefu;
	}

	/**
	 * The setter name drops the field's "is" prefix and pairs with isUsingYuefu() as a JavaBean
	 * boolean property; setUsingWX below follows the same pattern.
	 */
	public void setUsingYuefu(boolean isUsingYuefu) {
		this.isUsingYuefu = isUsingYuefu;
	}

	public boolean isUsingWX() {
		return isUsingWX;
	}

	public void setUsingWX(boolean isUsingWX) {
		this.isUsingWX = isUsingWX;
	}

}
