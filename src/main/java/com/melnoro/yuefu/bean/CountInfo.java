/*
 * Holds two nullable Integer message counts, one for dreams and one for comments, with getters,
 * setters and a field-by-field toString.
 */
package com.melnoro.yuefu.bean;

/**
 * 消息数量Info
 */
public class CountInfo extends Info{

	/**
	 * Both counts are boxed, so an unset count stays null rather than zero, and callers must check
	 * before unboxing.
	 */
	private Integer dreamMsgCount;//梦想消息数量
	private Integer commentMsgCount;//评论消息数量
	
	public Integer getDreamMsgCount() {
		return dreamMsgCount;
	}
	public void setDreamMsgCount(Integer dreamMsgCount) {
		this.dreamMsgCount = dreamMsgCount;
	}
	public Integer getCommentMsgCount() {
		return commentMsgCount;
	}
	public void setCommentMsgCount(Integer commentMsgCount) {
		this.commentMsgCount = commentMsgCount;
	}
	@Override
	public String toString() {
		return "CountInfo [dreamMsgCount=" + dreamMsgCount
				+ ", commentMsgCount=" + commentMsgCount + "]";
	}
	
	
}
