/*
 * Serializable set of profile fields used when editing a user's details, all held as strings, plus
 * a token. Getters and setters copy values unchanged, with no parsing or checks.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 编辑个人资料
 */
public class UserDetail extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatarPath;	//头像
	/**
	 * Kept as a raw string; nothing here fixes or checks its format.
	 */
	private String birthday;	//生日
	private String cityCode;	//地区
	private String hxAccount;	//环信账号
	private String nickname;	//昵称
	private String sign;	//签名
	/**
	 * Has no counterpart in the other profile fields and is included in toString.
	 */
	private String token;

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getHxAccount() {
		return hxAccount;
	}

	public void setHxAccount(String hxAccount) {
		this.hxAccount = hxAccount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Includes token alongside the profile fields, so the printed form carries the token value.
	 */
	@Override
	public String toString() {
		return "UserDetail [avatarPath=" + avatarPath + ", birthday="
				+ birthday + ", cityCode=" + cityCode + ", hxAccount="
				+ hxAccount + ", nickname=" + nickname + ", sign=" + sign
				+ ", token=" + token + "]";
	}

}
