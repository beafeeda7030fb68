/*
 * Serializable result that holds a description and a dream id, both strings that stay null until
 * their setters run.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

public class PublisWishResultInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String desc;

	private String dreamId;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDreamId() {
		return dreamId;
	}

	public void setDreamId(String dreamId) {
		this.dreamId = dreamId;
	}

}
