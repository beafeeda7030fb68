/*
 * Groups a user record, a dream summary, two experience counts and three Boolean flags. Getters
 * and setters only pass references through, and toString prints every field.
 */
package com.melnoro.yuefu.bean;

public class PPersonalInfo extends Info {

	private PUserIndexVo userInfo;

	private PDreamMinInfoVo dreamInfo;

	/**
	 * needTotalExp and curExp are nullable Integers that start null, so unboxing them before they
	 * are set throws NullPointerException.
	 */
	private Integer needTotalExp;

	private Integer curExp;

	/**
	 * isSelf starts null, while canTalk and isFocused start false, so a check such as if
	 * (getIsSelf()) throws NullPointerException until isSelf is set.
	 */
	private Boolean isSelf;
	
	private Boolean canTalk = false;
	
	private Boolean isFocused = false;
	
	

	public PUserIndexVo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(PUserIndexVo userInfo) {
		this.userInfo = userInfo;
	}

	public PDreamMinInfoVo getDreamInfo() {
		return dreamInfo;
	}

	public void setDreamInfo(PDreamMinInfoVo dreamInfo) {
		this.dreamInfo = dreamInfo;
	}

	public Integer getNeedTotalExp() {
		return needTotalExp;
	}

	public void setNeedTotalExp(Integer needTotalExp) {
		this.needTotalExp = needTotalExp;
	}

	public Integer getCurExp() {
		return curExp;
	}

	public void setCurExp(Integer curExp) {
		this.curExp = curExp;
	}

	public Boolean getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(Boolean isSelf) {
		this.isSelf = isSelf;
	}

	public Boolean getIsFocused() {
		return isFocused;
	}

	public void setIsFocused(Boolean isFocused) {
		this.isFocused = isFocused;
	}

	public Boolean getCanTalk() {
		return canTalk;
	}

	public void setCanTalk(Boolean canTalk) {
		this.canTalk = canTalk;
	}

	@Override
	public String toString() {
		return "PPersonalInfo [userInfo=" + userInfo + ", dreamInfo="
				+ dreamInfo + ", needTotalExp=" + needTotalExp + ", curExp="
				+ curExp + ", isSelf=" + isSelf + ", canTalk=" + canTalk
				+ ", isFocused=" + isFocused + "]";
	}

	

}
