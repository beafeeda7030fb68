/*
 * A serializable holder for a recommended app's name, link and description. It has plain getters
 * and setters and no validation.
 */
package com.melnoro.utils;

import java.io.Serializable;

/**
 * 下载的应用
 */
public class BeanAppRecommendation implements Serializable {

	/**
	 * A fixed version id, so instances serialized earlier stay readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
