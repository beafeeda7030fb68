/*
 * Data for the currently logged-in user: account fields, login and chat credentials, display data
 * and a cached blurred bitmap. It is not Serializable, and it holds an android.graphics.Bitmap, so
 * it is meant to live in memory rather than be written out.
 */
package com.melnoro.yuefu.bean;

import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/**
 * 当前登录的用户信息
 */
public class UserInfo extends Info {

	private String id;
	private String mobile;
	private String pwd;
	private String logoPath;	//头像
	private String nickName;	//昵称
	private String status;
	private String token;
	/**
	 * Boxed Integer that is null until set, the same as level below.
	 */
	private Integer yuefuId;	//约付号
	private String gender;	//性别 m/f
	/**
	 * Boxed, so null means no level has been stored yet.
	 */
	private Integer level;	//等级
	private String hxAccount;	//环信账号
	private String hxPassword;	//环信密码
	/**
	 * A SoftReference lets the garbage collector reclaim the bitmap under memory pressure. A
	 * reader must check both the reference and its get() result for null, and rebuild the image
	 * when either is null.
	 */
	private SoftReference<Bitmap> blurHuiBaoList;	//回报列表的模糊背景

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getYuefuId() {
		return yuefuId;
	}

	public void setYuefuId(Integer yuefuId) {
		this.yuefuId = yuefuId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getHxAccount() {
		return hxAccount;
	}

	public void setHxAccount(String hxAccount) {
		this.hxAccount = hxAccount;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public void setHxPassword(String hxPassword) {
		this.hxPassword = hxPassword;
	}

	public SoftReference<Bitmap> getBlurHuiBaoList() {
		return blurHuiBaoList;
	}

	public void setBlurHuiBaoList(SoftReference<Bitmap> blurHuiBaoList) {
		this.blurHuiBaoList = blurHuiBaoList;
	}

	/**
	 * Prints pwd, token and hxPassword in full. For blurHuiBaoList it prints the SoftReference
	 * object itself, not the bitmap.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", mobile=" + mobile + ", pwd=" + pwd
				+ ", logoPath=" + logoPath + ", nickName=" + nickName
				+ ", status=" + status + ", token=" + token + ", yuefuId="
				+ yuefuId + ", gender=" + gender + ", level=" + level
				+ ", hxAccount=" + hxAccount + ", hxPassword=" + hxPassword
				+ ", blurHuiBaoList=" + blurHuiBaoList + "]";
	}

}
