/*
 * Serializable photo record holding an integer image id and two path strings. Equality and hashing
 * use only image_id, so two instances with the same id count as the same photo whatever their
 * paths.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 相片
 */
public class PhotoInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private int image_id;
	private String path_file;	//file://或网络路径
	private String path_absolute;	//本地路径

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns image_id itself, which matches equals; changing image_id while the object sits in a
	 * HashSet or HashMap key would strand it under the old hash.
	 */
	@Override
	public int hashCode() {
		return image_id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PhotoInfo && ((PhotoInfo) o).image_id == image_id;
	}

}
