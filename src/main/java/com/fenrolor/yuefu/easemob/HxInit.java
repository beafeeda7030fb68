/*
 * Initializes the chat SDK with the given context, then starts a login through a new
 * HxAccountManager.
 */
package com.fenrolor.yuefu.easemob;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * 初始化环信并登录
 */
public class HxInit {

	public static void onInit(Context context) {
		EMChat.getInstance().init(context);
		new HxAccountManager(context).login();
	}
}
