/*
 * Keeps the home page unread badge current. onCreate registers a priority-3 receiver that notifies
 * and refreshes the badge, onResume refreshes it, and onDestroy unregisters. onCreate must run
 * before onDestroy, because the receiver is created only there.
 */
package com.fenrolor.yuefu.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

/**
 * 首页未读消息数
 */
public class HxMainListener extends HxBase {

	private Context context;

	private TextView unreadLabel;

	private BroadcastReceiver hxMessageBroadcastReceiver;

	public HxMainListener(Context context, Class<?> activeClass, TextView unreadLabel) {
		super(context, activeClass);
		this.context = context;
		this.unreadLabel = unreadLabel;
	}

	public void onCreate() {
		hxMessageBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Aborting stops any receivers below priority 3 from getting this message.
				abortBroadcast();
				notifyNewMessage(EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid")));
				updateUnreadLabel();
			}
		};
		// 优先级低于消息列表和聊天界面
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		context.registerReceiver(hxMessageBroadcastReceiver, intentFilter);
	}

	public void onResume() {
		updateUnreadLabel();
	}

	public void onDestroy() {
		context.unregisterReceiver(hxMessageBroadcastReceiver);
	}

	private void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			// Counts above 99 show "99+". Zero hides the label with GONE, so it takes no space.
			unreadLabel.setText(count > 99 ? "99+" : count + "");
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.GONE);
		}
	}
}
