/*
 * Stand-in for the Easemob (环信) chat SDK's EMChatManager: a small chat service in memory.
 * One static 'server' holds every account's conversations, so two accounts can chat within one JVM; the account
 * logged in (login/logout) decides whose conversations this API shows. A text sent to an account lands once in the
 * sender's and in the peer's conversation and counts as unread for the peer; when the peer is the account logged
 * in, an ordered broadcast goes out on getNewMessageBroadcastAction() with the extras "msgid" and "from" (on the
 * context given to EMChat.init). Account names are lower-cased, as Easemob does.
 * Tests make a peer send with getInstance().sendTextMessageFrom(peer, account, text).
 */
package com.easemob.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	/** The server: account => (peer => conversation). */
	private static Map<String, Hashtable<String, EMConversation>> accounts = new HashMap<String, Hashtable<String, EMConversation>>();

	static String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	static String name(String name) {
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}

	public void login(String user, String pwd, EMCallBack callBack) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			callBack.onError(-1, "用户名或密码为空");
			return;
		}
		// Any non-empty password signs in here, at once and on the caller's thread. The real SDK
		// checks it on its server and calls back later.
		currentUser = name(user);
		callBack.onSuccess();
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/** The conversations live in memory: nothing to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations(currentUser);
	}

	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/**
	 * isGroup is ignored here: every conversation is one-to-one.
	 */
	public EMConversation getConversation(String username, boolean isGroup) {
		return getConversation(username);
	}

	public boolean deleteConversation(String username) {
		return getAllConversations().remove(name(username)) != null;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callBack) {
		if (message.getFrom() == null) {
			callBack.onError(-1, "未登录");
			return;
		}
		deliver(message);
		callBack.onSuccess();
	}

	/**
	 * A text sent by account from (signed in on another device) to account to: what the server does when
	 * another client sends. Tests call it to make a peer send a message.
	 */
	public EMMessage sendTextMessageFrom(String from, String to, String text) {
		EMMessage message = new EMMessage(EMMessage.Type.TXT, name(from));
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		deliver(message);
		return message;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg";
	}

	private static void deliver(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).add(message, false);
		if (conversation(message.getTo(), message.getFrom()).add(message, true)
				&& message.getTo().equals(currentUser) && EMChat.appContext != null) {
			Intent intent = new Intent(instance.getNewMessageBroadcastAction());
			intent.putExtra("msgid", message.getMsgId());
			intent.putExtra("from", message.getFrom());
			EMChat.appContext.sendOrderedBroadcast(intent, null);
		}
	}

	private static Hashtable<String, EMConversation> conversations(String account) {
		Hashtable<String, EMConversation> conversations = accounts.get(account);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			accounts.put(account, conversations);
		}
		return conversations;
	}

	private static EMConversation conversation(String account, String peer) {
		peer = name(peer);
		EMConversation conversation = conversations(account).get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversations(account).put(peer, conversation);
		}
		return conversation;
	}
}
