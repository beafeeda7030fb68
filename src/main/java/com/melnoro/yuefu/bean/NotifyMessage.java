/*
 * Holds one notification about a dream. It carries a type code and a checkStatus flag, a title,
 * content and time, shipping details, product details, the dream id, sender fields, money and
 * words. type and checkStatus are boxed Integers; every other field is a String, so any field can
 * be null. toString prints every field for logging.
 */
package com.melnoro.yuefu.bean;

/**
 * 梦想消息
 */
public class NotifyMessage extends Info {

	/**
	 * type has no default, so check it for null before unboxing or comparing it with an int.
	 */
	private Integer type;
	private Integer checkStatus;	//1已处理
	private String title;
	private String content;
	private String createTime;
	private String delivery;	//快递
	private String orderId;	//单号
	private String productName;
	private String dreamId;
	private String productType;
	private String fukeId;
	private String fukeLogoPath;
	private String userName;
	/**
	 * huanxinId and fukeId are separate values, and both are stored exactly as given.
	 */
	private String huanxinId;
	/**
	 * money is text, as in DreamRaiseVo, and is not parsed here.
	 */
	private String money;
	private String words;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(Integer checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDelivery() {
		return delivery;
	}

	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDreamId() {
		return dreamId;
	}

	public void setDreamId(String dreamId) {
		this.dreamId = dreamId;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getFukeId() {
		return fukeId;
	}

	public void setFukeId(String fukeId) {
		this.fukeId = fukeId;
	}

	public String getFukeLogoPath() {
		return fukeLogoPath;
	}

	public void setFukeLogoPath(String fukeLogoPath) {
		this.fukeLogoPath = fukeLogoPath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order.
		return "NotifyMessage [type=" + type + ", checkStatus=" + checkStatus
				+ ", title=" + title + ", content=" + content + ", createTime="
				+ createTime + ", delivery=" + delivery + ", orderId="
				+ orderId + ", productName=" + productName + ", dreamId="
				+ dreamId + ", productType=" + productType + ", fukeId="
				+ fukeId + ", fukeLogoPath=" + fukeLogoPath + ", userName="
				+ userName + ", huanxinId=" + huanxinId + ", money=" + money
				+ ", words=" + words + "]";
	}

}
