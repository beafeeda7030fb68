/*
 * Stand-in for the Easemob (环信) chat SDK's EMMessage: one chat message of the in-memory chat service
 * (see EMChatManager). Only text messages are ever sent; VOICE is there because the app's adapters test for it.
 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, VOICE
	}

	private Type type;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private String from;
	private String to;
	private MessageBody body;

	EMMessage(Type type, String from) {
		this.type = type;
		this.from = from;
	}

	/** A message the logged-in account sends; setReceipt names the peer. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, EMChatManager.currentUser);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = EMChatManager.name(to);
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
