/*
 * A compact dream entry with an id, title, image path, an Integer goal and a product type string.
 * Any field can be null, and toString prints all five.
 */
package com.melnoro.yuefu.bean;

/**
 * 个人主页梦想
 */
public class PDreamMinInfoVo extends Info {

	private String id;
	private String title;
	private String imgPath;
	/**
	 * goal is a whole number and stays null when unset.
	 */
	private Integer goal;
	private String productType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public Integer getGoal() {
		return goal;
	}

	public void setGoal(Integer goal) {
		this.goal = goal;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	@Override
	public String toString() {
		return "PDreamMinInfoVo [id=" + id + ", title=" + title + ", imgPath="
				+ imgPath + ", goal=" + goal + ", productType=" + productType
				+ "]";
	}

}
