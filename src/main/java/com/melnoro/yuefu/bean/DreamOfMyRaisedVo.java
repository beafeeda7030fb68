/*
 * Holds one dream record shaped like DreamInfo but carrying raiseMoney where DreamInfo has
 * leftMoney, and no media or photo paths. Fields go in and out through plain getters and setters
 * with no checks, so each is null until set. The class is Serializable with a fixed version id.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;
import java.util.List;

public class DreamOfMyRaisedVo extends Info implements Serializable{

	/**
	 * Fixed at 1L; if this value changes, earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String desc;
	/**
	 * Shared by reference through the getter and setter, so changes to the list show up in this
	 * object.
	 */
	private List<String> imgPaths;
	/**
	 * No initializer here, unlike DreamInfo.process, so it reads null until set and unboxing it
	 * then throws NullPointerException.
	 */
	private Integer process;
	private String distance;
	private Integer raisePerson;
	/**
	 * A String like leftMoney elsewhere, so sums or comparisons need parsing first.
	 */
	private String raiseMoney;
	/**
	 * Nullable, and ComparatorDreamInfo accepts only DreamInfo, so ordering these by leftDay needs
	 * a separate Comparator.
	 */
	private Integer leftDay;
	private String repay;
	private Integer status;
	private String yuekeId;				//约客id
	private String yueke;			//约客昵称
	private Integer yuekeRole;		//约客角色
	private String yuekeLogoPath;  //约客头像
	private Integer yuekeLevel;     //约客等级
	private Integer yuekeStatus;	//约客状态
	private String yuekeGender;		//约客性别
	private String productId;		//商品,服务id
	private String product;			//商品,服务名称
	private String productLogoPath;		  //商品,服务头像
	private String  productType;//当前梦想类型
	private Integer goal;				//目标值
	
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
	public Integer getProcess() {
		return process;
	}
	public void setProcess(Integer process) {
		this.process = process;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public Integer getRaisePerson() {
		return raisePerson;
	}
	public void setRaisePerson(Integer raisePerson) {
		this.raisePerson = raisePerson;
	}
	public String getRaiseMoney() {
		return raiseMoney;
	}
	/**
	 * The parameter is named pledgeMoney, but its value lands in raiseMoney and comes back from
	 * getRaiseMoney.
	 */
	public void setRaiseMoney(String pledgeMoney) {
		this.raiseMoney = pledgeMoney;
	}
	public Integer getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(Integer leftDay) {
		this.leftDay = leftDay;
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
	
	public String getYuekeId() {
		return yuekeId;
	}
	public void setYuekeId(String yuekeId) {
		this.yuekeId = yuekeId;
	}
	/**
	 * Static accessor for the constant; it always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getYueke() {
		return yueke;
	}
	public void setYueke(String yueke) {
		this.yueke = yueke;
	}
	public Integer getYuekeRole() {
		return yuekeRole;
	}
	public void setYuekeRole(Integer yuekeRole) {
		this.yuekeRole = yuekeRole;
	}
	public String getYuekeLogoPath() {
		return yuekeLogoPath;
	}
	public void setYuekeLogoPath(String yuekeLogoPath) {
		this.yuekeLogoPath = yuekeLogoPath;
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
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getProductLogoPath() {
		return productLogoPath;
	}
	public void setProductLogoPath(String productLogoPath) {
		this.productLogoPath = productLogoPath;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public Integer getGoal() {
		return goal;
	}
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	/**
	 * Prints every field in declaration order, with null fields shown as the text null.
	 */
	@Override
	public String toString() {
		return "DreamOfMyRaisedVo [id=" + id + ", desc=" + desc + ", imgPaths="
				+ imgPaths + ", process=" + process + ", distance=" + distance
				+ ", raisePerson=" + raisePerson + ", raiseMoney=" + raiseMoney
				+ ", leftDay=" + leftDay + ", repay=" + repay + ", status="
				+ status + ", yuekeId=" + yuekeId + ", yueke=" + yueke
				+ ", yuekeRole=" + yuekeRole + ", yuekeLogoPath="
				+ yuekeLogoPath + ", yuekeLevel=" + yuekeLevel
				+ ", yuekeStatus=" + yuekeStatus + ", yuekeGender="
				+ yuekeGender + ", productId=" + productId + ", product="
				+ product + ", productLogoPath=" + productLogoPath
				+ ", productType=" + productType + ", goal=" + goal + "]";
	}
	
}
