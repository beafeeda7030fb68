/*
 * A serializable message with an id, title, text, ticker and date. The only constructor sets all
 * five fields from its arguments, and setters can change any of them later.
 */
package com.melnoro.yuefu.bean;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MessageInfo extends Info implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a boxed Integer, so it can be null even when passed through the constructor.
	 */
	private Integer id;
	private String title;
	private String text;
	private String ticker;
	private String date;

	public MessageInfo(Integer id, String title, String text, String ticker,
			String date) {
		super();
		this.id = id;
		this.title = title;
		this.text = text;
		this.ticker = ticker;
		this.date = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "MessageInfo [id=" + id + ", title=" + title + ", text=" + text
				+ ", ticker=" + ticker + ", date=" + date + "]";
	}

}
