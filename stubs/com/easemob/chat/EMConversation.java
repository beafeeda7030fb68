/*
 * Stand-in for the Easemob (环信) chat SDK's EMConversation: one account's conversation with a peer, held in
 * memory by the chat service (see EMChatManager). A message id already held is not added again.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private String userName;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** Adds the message unless its id is already held; true if added. */
	boolean add(EMMessage message, boolean unread) {
		if (getMessage(message.getMsgId()) != null) {
			return false;
		}
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
		return true;
	}

	public void addMessage(EMMessage message) {
		add(message, false);
	}

	public String getUserName() {
		return userName;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	/** Older messages than startMsgId: every message is already in memory, so there are none left to load. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}
}
