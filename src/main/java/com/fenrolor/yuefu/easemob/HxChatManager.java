/*
 * Sends text messages and, from construction on, listens for the chat SDK's new-message broadcast
 * at priority 5. A message from the current partner (compared ignoring case) clears that
 * conversation's unread count, refreshes the adapter and scrolls to the last row. Messages from
 * other senders go to notifyNewMessage. onDestroy must be called to unregister the receiver.
 */
package com.fenrolor.yuefu.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 单聊: 发送文本消息, 接收新消息
 */
public class HxChatManager extends HxBase {

	private Context context;

	private BaseAdapter adapter;

	private ListView listView;

	private HxYfConversation yfConversation;

	private BroadcastReceiver hxMessageBroadcastReceiver;

	public HxChatManager(Context context, Class<?> activeClass, BaseAdapter adapter, ListView listView,
			HxYfConversation yfConversation) {
		super(context, activeClass);
		this.context = context;
		this.adapter = adapter;
		this.listView = listView;
		this.yfConversation = yfConversation;
		registerHxMessageBroadcastReceiver();
	}

	private void registerHxMessageBroadcastReceiver() {
		hxMessageBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// For an ordered broadcast, this stops delivery to lower-priority receivers such
				// as the home page listener at priority 3.
				abortBroadcast();
				String from = intent.getStringExtra("from");
				// Assumes the "from" extra is present; a null value throws here.
				if (from.equalsIgnoreCase(yfConversation.getHxToChatUserName())) {
					// 当前聊天对象的消息: 已读, 刷新聊天界面
					EMChatManager.getInstance().getConversation(from).resetUnreadMsgCount();
					adapter.notifyDataSetChanged();
					// Selects the last row, so the newest message is shown.
					listView.setSelection(adapter.getCount() - 1);
				} else {
					notifyNewMessage(EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid")));
				}
			}
		};
		// 优先级高于消息列表和首页
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 5 places this receiver ahead of HxMainListener's priority 3.
		intentFilter.setPriority(5);
		context.registerReceiver(hxMessageBroadcastReceiver, intentFilter);
	}

	public void sendTxtMessage(String to, String text, final HxSendMessageCallBack callBack) {
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		// Each SDK callback forwards the message built here, so callBack must not be null.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				callBack.onSuccess(message);
			}

			@Override
			public void onError(int code, String error) {
				callBack.onError(message, code, error);
			}

			@Override
			public void onProgress(int progress, String status) {
				callBack.onProgress(message, progress, status);
			}
		});
	}

	public void onDestroy() {
		// Unregistering a receiver twice throws IllegalArgumentException, so call this once per
		// instance.
		context.unregisterReceiver(hxMessageBroadcastReceiver);
	}
}
