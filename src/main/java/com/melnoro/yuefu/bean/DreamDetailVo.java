/*
 * Carries the detail of one dream as plain data: id, desc and image paths, leftMoney, leftDay,
 * repay, process and raisePerson, the yueke fields, the linked product's id, name, logo and price,
 * media and photo paths, a title, a list of ProductDetailBaseImgVo description entries,
 * productType and status. Every field is private behind a plain getter and setter with no checks,
 * so any of them may be null until set. The class is Serializable with a fixed version id, so
 * whole instances can go into a Java serialization stream as long as the list elements serialize
 * too.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;
import java.util.List;

public class DreamDetailVo extends Info implements Serializable{
	
	/**
	 * Fixed at 1L; if this value changes, streams written with the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String desc;
	/**
	 * The getter and setter pass this list reference through as is, so mutating the returned list
	 * changes this object.
	 */
	private List<String> imgPaths;
	/**
	 * Kept as a String, unlike the Integer productPrice, so any arithmetic on it needs parsing
	 * first.
	 */
	private String leftMoney;
	private Integer leftDay;
	private String repay;
	/**
	 * Has no initializer, unlike DreamInfo.process, so it reads null until set.
	 */
	private Integer process;
	private Integer raisePerson;
	private String distance;				//距离
	private String yueke;					//约客昵称
	private String yuekeId;					//约客id
	private String yuekeLogoPath;			//约客头像
	private Integer yuekeRole;				//约客角色
	private Integer yuekeLevel;				//约客等级
	private Integer yuekeStatus;			//约客状态
	private String yuekeGender;				//约客性别
	private String productId;				//商品,服务id
	private String productName;				//商品,服务名称
	private String productLogoPath;			//商品,服务头像
	private Integer productPrice;			//商品,服务价格
	private String mediaPath;				//视频路径
	private String photoPath;				//照片路径
	
	private String dreamTitle;//梦想标题
	/**
	 * Stored by reference as given; toString prints it through the list's own toString and so
	 * through each element's toString.
	 */
	private List<ProductDetailBaseImgVo> dreamDescList;//梦想描述
	private String productType;//当前梦想类型
	
	private Integer status;
	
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
	public String getYuekeId() {
		return yuekeId;
	}
	public void setYuekeId(String yuekeId) {
		this.yuekeId = yuekeId;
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
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductLogoPath() {
		return productLogoPath;
	}
	public void setProductLogoPath(String productLogoPath) {
		this.productLogoPath = productLogoPath;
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
	
	/**
	 * Static accessor for the constant; it always returns 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getDreamTitle() {
		return dreamTitle;
	}
	public void setDreamTitle(String dreamTitle) {
		this.dreamTitle = dreamTitle;
	}
	public List<ProductDetailBaseImgVo> getDreamDescList() {
		return dreamDescList;
	}
	public void setDreamDescList(List<ProductDetailBaseImgVo> dreamDescList) {
		this.dreamDescList = dreamDescList;
	}
	public String getRepay() {
		return repay;
	}
	public void setRepay(String repay) {
		this.repay = repay;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getLeftMoney() {
		return leftMoney;
	}
	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}
	/**
	 * Concatenates every field in declaration order; null fields print as the text null, and both
	 * lists print in their own bracketed list format.
	 */
	@Override
	public String toString() {
		return "DreamDetailVo [id=" + id + ", desc=" + desc + ", imgPaths="
				+ imgPaths + ", leftMoney=" + leftMoney + ", leftDay="
				+ leftDay + ", repay=" + repay + ", process=" + process
				+ ", raisePerson=" + raisePerson + ", distance=" + distance
				+ ", yueke=" + yueke + ", yuekeId=" + yuekeId
				+ ", yuekeLogoPath=" + yuekeLogoPath + ", yuekeRole="
				+ yuekeRole + ", yuekeLevel=" + yuekeLevel + ", yuekeStatus="
				+ yuekeStatus + ", yuekeGender=" + yuekeGender + ", productId="
				+ productId + ", productName=" + productName
				+ ", productLogoPath=" + productLogoPath + ", productPrice="
				+ productPrice + ", mediaPath=" + mediaPath + ", photoPath="
				+ photoPath + ", dreamTitle=" + dreamTitle + ", dreamDescList="
				+ dreamDescList + ", productType=" + productType + ", status="
				+ status + "]";
	}
	
	
	
}
