/*
 * Holds one dream the user has published: its description, the days and money left, the product's
 * logo path, name, price and type, and a numeric status. Every field is boxed or a String, so an
 * absent value stays null. toString prints all nine fields for logging.
 */
package com.melnoro.yuefu.bean;

/**
 * 我发布的梦想
 */
public class DreamOfMineVo extends Info {

	private String id;
	private String desc;
	/**
	 * leftDay is an Integer but leftMoney is a String, so the two are handled differently. Either
	 * can be null.
	 */
	private Integer leftDay;
	private String leftMoney;
	private String productLogPath;
	private String productName;
	/**
	 * The price is a whole-number Integer, unlike leftMoney, which is text.
	 */
	private Integer productPrice;
	private String productType;
	private Integer status;	//1进行中,3选择收货地址,5已发货,7已收货,9失败

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getLeftDay() {
		return leftDay;
	}

	public void setLeftDay(Integer leftDay) {
		this.leftDay = leftDay;
	}

	public String getLeftMoney() {
		return leftMoney;
	}

	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}

	public String getProductLogPath() {
		return productLogPath;
	}

	public void setProductLogPath(String productLogPath) {
		this.productLogPath = productLogPath;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Integer productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "DreamOfMineVo [id=" + id + ", desc=" + desc + ", leftDay="
				+ leftDay + ", leftMoney=" + leftMoney + ", productLogPath="
				+ productLogPath + ", productName=" + productName
				+ ", productPrice=" + productPrice + ", productType="
				+ productType + ", status=" + status + "]";
	}

}
