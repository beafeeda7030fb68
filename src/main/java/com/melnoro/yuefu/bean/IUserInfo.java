/*
 * Wraps a single UserInfo under userInfo. The getter returns null until a value is set.
 */
package com.melnoro.yuefu.bean;

public class IUserInfo extends Info {

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		return "IUserInfo [userInfo=" + userInfo + "]";
	}

}
