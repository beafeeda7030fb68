/*
 * Holds one image entry: an id, a path, a local path_absolute and an int state code. Because state
 * is a primitive, it defaults to 0 when never set.
 */
package com.melnoro.yuefu.bean;

/**
 * 相册图片
 */
public class ImageInfo extends Info {

	private String id;
	/**
	 * path and path_absolute are separate fields, so one entry can carry both locations.
	 */
	private String path;
	private String path_absolute;	//本地路径
	private int state;	//0正常,1等待上传,2上传中,3上传失败,4添加,5更多

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", path=" + path + ", path_absolute="
				+ path_absolute + ", state=" + state + "]";
	}

}
