/*
 * Holds one banner: its own id, the id and type of the item it points to, and its image path.
 * toString prints all four for logging.
 */
package com.melnoro.yuefu.bean;

/**
 * 首页轮播
 */
public class BannerInfo extends Info {

	private String bannerId;
	/**
	 * refId is only meaningful together with refType, which says what kind of item it names.
	 */
	private String refId;
	private String refType;	//0梦想,6定制梦想,2/4商品,其他礼物
	private String photoPath;

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	public String toString() {
		return "BannerInfo [bannerId=" + bannerId + ", refId=" + refId
				+ ", refType=" + refType + ", photoPath=" + photoPath + "]";
	}

}
