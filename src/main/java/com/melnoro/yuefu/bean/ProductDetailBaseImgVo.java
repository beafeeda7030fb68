/*
 * Serializable pair of an image path and its description text. ProductDetailsInfo keeps an ordered
 * list of these as descList.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 图文描述
 */
public class ProductDetailBaseImgVo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String desc;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Gives the element text shown when ProductDetailsInfo prints its descList.
	 */
	@Override
	public String toString() {
		return "ProductDetailBaseImgVo [path=" + path + ", desc=" + desc + "]";
	}

}
