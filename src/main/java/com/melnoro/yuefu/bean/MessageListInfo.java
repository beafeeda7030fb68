/*
 * Holds the title, detail text and date of one message summary. All three are unparsed strings,
 * and toString prints them for logging.
 */
package com.melnoro.yuefu.bean;

/**
 * 最新一条推送消息
 */
public class MessageListInfo extends Info {

	private String title;
	private String detail;
	private String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "MessageListInfo [title=" + title + ", detail=" + detail
				+ ", date=" + date + "]";
	}

}
