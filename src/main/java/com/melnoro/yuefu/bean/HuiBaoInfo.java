/*
 * A serializable pair of an id and a content string. It has getters, setters, and a toString that
 * prints both values.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 回报
 */
public class HuiBaoInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "HuiBaoInfo [id=" + id + ", content=" + content + "]";
	}

}
