/*
 * Mutable bean for one comment message, filled and read through plain getters and setters. Unlike
 * several sibling beans it does not implement Serializable, so it cannot go into an Intent or
 * Bundle as a Serializable extra.
 */
package com.melnoro.yuefu.bean;

/**
 * 评论消息
 */
public class PingLunInfo extends Info {

	private String yuekeName;
	private String title;
	private String content;
	private String createTime;
	private String yuekeLogoPath;
	/**
	 * Boxed Integer, so it stays null until set; callers comparing it to 0 or 1 must handle null
	 * before unboxing.
	 */
	private Integer status;	//0未读,1已读
	private String productType;
	private String dreamId;

	public String getYuekeName() {
		return yuekeName;
	}

	public void setYuekeName(String yuekeName) {
		this.yuekeName = yuekeName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getYuekeLogoPath() {
		return yuekeLogoPath;
	}

	public void setYuekeLogoPath(String yuekeLogoPath) {
		this.yuekeLogoPath = yuekeLogoPath;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getDreamId() {
		return dreamId;
	}

	public void setDreamId(String dreamId) {
		this.dreamId = dreamId;
	}

	/**
	 * Prints every field, including the full content text, so logging this object logs the message
	 * body.
	 */
	@Override
	public String toString() {
		return "PingLunInfo [yuekeName=" + yuekeName + ", title=" + title
				+ ", content=" + content + ", createTime=" + createTime
				+ ", yuekeLogoPath=" + yuekeLogoPath + ", status=" + status
				+ ", productType=" + productType + ", dreamId=" + dreamId + "]";
	}

}
