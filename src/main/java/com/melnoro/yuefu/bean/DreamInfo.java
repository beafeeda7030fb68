/*
 * Holds one dream's data: id, desc, image paths, leftDay, leftMoney, process, raisePerson, status,
 * distance, the yueke fields, product name, id and logo, goal, repay, media and photo paths, and
 * productType. Values go in and out through plain getters and setters with no validation. Only
 * process starts at 0; every other field starts null. ComparatorDreamInfo sorts instances of this
 * class by leftDay, and the class is Serializable with a fixed version id.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;
import java.util.List;

public class DreamInfo extends Info implements Serializable{
	
	/**
	 * Fixed at 1L; if this value changes, earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String desc;
	/**
	 * The getter returns this same list and the setter stores the caller's list, so both sides
	 * share one mutable list.
	 */
	private List<String> imgPaths;
	/**
	 * Sort key for ComparatorDreamInfo, which treats null as 0: with values 3, null and 7 the
	 * order becomes 7, 3, null.
	 */
	private Integer leftDay;
	/**
	 * A String rather than a number, so any arithmetic on it needs parsing first.
	 */
	private String leftMoney;
	/**
	 * The initializer gives a fresh instance 0 instead of null, so getProcess can be unboxed
	 * safely until someone calls setProcess(null).
	 */
	private Integer process = 0;
	private Integer raisePerson;
	private Integer status;
	private String distance;				//距离
	private String yueke;					//约客昵称
	private String yuekeId;					//约客id
	private String yuekeLogoPath;			//约客头像
	private Integer yuekeRole;				//约客角色
	private Integer yuekeLevel;				//约客等级
	private Integer yuekeStatus;			//约客状态
	private String yuekeGender;				//约客性别
	private String product;					//商品,服务名称
	private String productId;				//商品,服务id
	private String productLogoPath;			//商品,服务头像
	private Integer goal;					//目标值
	private String repay;
	private String  mediaPath;
	
	private String  photoPath;			//上传图片路径
	
	private String productType;//当前梦想类型
	
	public String getYuekeId() {
		return yuekeId;
	}
	public void setYuekeId(String yuekeId) {
		this.yuekeId = yuekeId;
	}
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
	public List<String> getImgPaths() {
		return imgPaths;
	}
	public void setImgPaths(List<String> imgPaths) {
		this.imgPaths = imgPaths;
	}
	public Integer getLeftDay() {
		return leftDay;
	}
	/**
	 * Null is accepted; ComparatorDreamInfo then ranks this dream as if it had 0 days left.
	 */
	public void setLeftDay(Integer leftDay) {
		this.leftDay = leftDay;
	}
		public Integer getProcess() {
		return process;
	}
	public void setProcess(Integer process) {
		this.process = process;
	}
	public Integer getRaisePerson() {
		return raisePerson;
	}
	public void setRaisePerson(Integer raisePerson) {
		this.raisePerson = raisePerson;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getYueke() {
		return yueke;
	}
	public void setYueke(String yueke) {
		this.yueke = yueke;
	}

	public String getYuekeLogoPath() {
		return yuekeLogoPath;
	}
	public void setYuekeLogoPath(String yuekeLogoPath) {
		this.yuekeLogoPath = yuekeLogoPath;
	}
	public Integer getYuekeRole() {
		return yuekeRole;
	}
	public void setYuekeRole(Integer yuekeRole) {
		this.yuekeRole = yuekeRole;
	}
	public Integer getYuekeLevel() {
		return yuekeLevel;
	}
	public void setYuekeLevel(Integer yuekeLevel) {
		this.yuekeLevel = yuekeLevel;
	}
	public Integer getYuekeStatus() {
		return yuekeStatus;
	}
	public void setYuekeStatus(Integer yuekeStatus) {
		this.yuekeStatus = yuekeStatus;
	}
	public String getYuekeGender() {
		return yuekeGender;
	}
	public void setYuekeGender(String yuekeGender) {
		this.yuekeGender = yuekeGender;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductLogoPath() {
		return productLogoPath;
	}
	public void setProductLogoPath(String productLogoPath) {
		this.productLogoPath = productLogoPath;
	}
	public Integer getGoal() {
		return goal;
	}
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	/**
	 * Static accessor for the constant; it always returns 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRepay() {
		return repay;
	}
	public void setRepay(String repay) {
		this.repay = repay;
	}
	public String getLeftMoney() {
		return leftMoney;
	}
	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}
	public String getMediaPath() {
		return mediaPath;
	}
	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	/**
	 * Lists every field in declaration order; null fields print as the text null, and imgPaths
	 * prints in the list's bracketed format.
	 */
	@Override
	public String toString() {
		return "DreamInfo [id=" + id + ", desc=" + desc + ", imgPaths="
				+ imgPaths + ", leftDay=" + leftDay + ", leftMoney="
				+ leftMoney + ", process=" + process + ", raisePerson="
				+ raisePerson + ", status=" + status + ", distance=" + distance
				+ ", yueke=" + yueke + ", yuekeId=" + yuekeId
				+ ", yuekeLogoPath=" + yuekeLogoPath + ", yuekeRole="
				+ yuekeRole + ", yuekeLevel=" + yuekeLevel + ", yuekeStatus="
				+ yuekeStatus + ", yuekeGender=" + yuekeGender + ", product="
				+ product + ", productId=" + productId + ", productLogoPath="
				+ productLogoPath + ", goal=" + goal + ", repay=" + repay
				+ ", mediaPath=" + mediaPath + ", photoPath=" + photoPath
				+ ", productType=" + productType + "]";
	}
	
}
