/*
 * Serializable holder for both sides of a chat. It stores the user's own name, logo, token and
 * chat user name, plus the partner's name, logo, token, uid and chat user name. Every field is a
 * plain string with a getter and a setter, and none is checked, so any may be null.
 */
package com.fenrolor.yuefu.easemob;

import java.io.Serializable;

/**
 * 会话双方的信息
 */
public class HxYfConversation implements Serializable {

	/**
	 * A fixed serial version keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String fromUserName;
	private String fromUserLogo;
	private String fromUserToken;
	private String hxUserName;	//自己的环信用户名
	private String toChatUserName;
	private String toChatUserLogo;
	private String toChatUserToken;
	private String toChatUid;
	/**
	 * HxChatManager compares incoming sender names with this value, ignoring case, to decide
	 * whether a message belongs to the open chat.
	 */
	private String hxToChatUserName;	//对方的环信用户名

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserLogo() {
		return fromUserLogo;
	}

	public void setFromUserLogo(String fromUserLogo) {
		this.fromUserLogo = fromUserLogo;
	}

	public String getFromUserToken() {
		return fromUserToken;
	}

	public void setFromUserToken(String fromUserToken) {
		this.fromUserToken = fromUserToken;
	}

	public String getHxUserName() {
		return hxUserName;
	}

	public void setHxUserName(String hxUserName) {
		this.hxUserName = hxUserName;
	}

	public String getToChatUserName() {
		return toChatUserName;
	}

	public void setToChatUserName(String toChatUserName) {
		this.toChatUserName = toChatUserName;
	}

	public String getToChatUserLogo() {
		return toChatUserLogo;
	}

	public void setToChatUserLogo(String toChatUserLogo) {
		this.toChatUserLogo = toChatUserLogo;
	}

	public String getToChatUserToken() {
		return toChatUserToken;
	}

	public void setToChatUserToken(String toChatUserToken) {
		this.toChatUserToken = toChatUserToken;
	}

	public String getToChatUid() {
		return toChatUid;
	}

	public void setToChatUid(String toChatUid) {
		this.toChatUid = toChatUid;
	}

	public String getHxToChatUserName() {
		return hxToChatUserName;
	}

	public void setHxToChatUserName(String hxToChatUserName) {
		this.hxToChatUserName = hxToChatUserName;
	}

	/**
	 * Static accessor that returns the constant serial version, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
