/*
 * One support or comment on a dream, as drawn by WishDetailsAdapter. It carries the sender's
 * details, an optional reply-target name, text, money, a time and a type code. There, type 2 is a
 * comment; any other value, including null, is shown as a support with its money.
 */
package com.melnoro.yuefu.bean;

/**
 * 梦想的支持和评论
 */
public class DreamRaiseVo extends Info {

	/**
	 * When someone replies to this entry, this id is sent as toId.
	 */
	private String id;
	private String fromId;
	private String fromName;
	private String fromLogoPath;
	private String toName;	//被回复人
	private String content;
	/**
	 * money is kept as text and printed as given. WishDetailsAdapter prints null as 0.
	 */
	private String money;
	/**
	 * Displayed after formatting by MultiUtils.handleContactsInfoDate2.
	 */
	private String createTime;
	private Integer type;	//1支持,2评论或回复

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromLogoPath() {
		return fromLogoPath;
	}

	public void setFromLogoPath(String fromLogoPath) {
		this.fromLogoPath = fromLogoPath;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "DreamRaiseVo [id=" + id + ", fromId=" + fromId + ", fromName="
				+ fromName + ", fromLogoPath=" + fromLogoPath + ", toName="
				+ toName + ", content=" + content + ", money=" + money
				+ ", createTime=" + createTime + ", type=" + type + "]";
	}

}
