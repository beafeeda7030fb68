/*
 * Serializable pair of an image path and a play path.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

public class UploadFileInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;

	private String playPath;

	/**
	 * There is no no-argument constructor, so both paths must be given when an instance is built;
	 * the setters can change them one at a time later.
	 */
	public UploadFileInfo(String imagePath, String playPath) {
		this.imagePath = imagePath;
		this.playPath = playPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPlayPath() {
		return playPath;
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

}
