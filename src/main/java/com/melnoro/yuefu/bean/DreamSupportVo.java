/*
 * Holds an id with fixedMoney, canUseCoupon, leftMoney, leftDay and the yueke fields, each behind
 * a plain getter and setter with no checks. Unlike the dream classes beside it, it does not
 * implement Serializable.
 */
package com.melnoro.yuefu.bean;

public class DreamSupportVo extends Info {

	private String id;
	/**
	 * Kept as a String, like leftMoney, so any arithmetic needs parsing first.
	 */
	private String fixedMoney;
	/**
	 * An Integer rather than a boolean, and no value is checked here, so null and any number are
	 * stored alike.
	 */
	private Integer canUseCoupon;
	private String leftMoney;
	/**
	 * Nullable Integer, so unboxing it before it is set throws NullPointerException.
	 */
	private Integer leftDay;
	private String yueke;
	private String yuekeId;
	private String yuekeLogoPath;
	private Integer yuekeRole;
	private Integer yuekeLevel;
	private Integer yuekeStatus;
	private String yuekeGender;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFixedMoney() {
		return fixedMoney;
	}
	public void setFixedMoney(String fixedMoney) {
		this.fixedMoney = fixedMoney;
	}
	public Integer getCanUseCoupon() {
		return canUseCoupon;
	}
	public void setCanUseCoupon(Integer canUseCoupon) {
		this.canUseCoupon = canUseCoupon;
	}
	public String getLeftMoney() {
		return leftMoney;
	}
	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}
	public Integer getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(Integer leftDay) {
		this.leftDay = leftDay;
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
	/**
	 * Prints every field in declaration order, with null fields shown as the text null.
	 */
	@Override
	public String toString() {
		return "DreamSupportVo [id=" + id + ", fixedMoney=" + fixedMoney
				+ ", canUseCoupon=" + canUseCoupon + ", leftMoney=" + leftMoney
				+ ", leftDay=" + leftDay + ", yueke=" + yueke + ", yuekeId="
				+ yuekeId + ", yuekeLogoPath=" + yuekeLogoPath + ", yuekeRole="
				+ yuekeRole + ", yuekeLevel=" + yuekeLevel + ", yuekeStatus="
				+ yuekeStatus + ", yuekeGender=" + yuekeGender + "]";
	}
}
