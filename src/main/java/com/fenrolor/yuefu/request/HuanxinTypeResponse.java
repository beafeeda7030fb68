/*
 * Response bean linking a chat id to a user's id, logo path and nickname. It has getters, setters
 * and a toString listing all four fields.
 */
package com.fenrolor.yuefu.request;

import com.melnoro.yuefu.bean.Info;

/**
 * 环信号对应的用户信息
 */
public class HuanxinTypeResponse extends Info {

	private String hxId;
	private String id;
	private String logoPath;
	private String nickName;

	public String getHxId() {
		return hxId;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	@Override
	public String toString() {
		return "HuanxinTypeResponse [hxId=" + hxId + ", id=" + id
				+ ", logoPath=" + logoPath + ", nickName=" + nickName + "]";
	}

}
