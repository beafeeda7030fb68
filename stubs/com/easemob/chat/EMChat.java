/*
 * Stand-in for the Easemob (环信) chat SDK's EMChat: the chat client's set-up. init(Context) gives the in-memory
 * chat service (see EMChatManager) the app context its new-message broadcasts go out on. A new app (in tests, a
 * new Robolectric application) starts signed out of chat; the app then logs in through HxInit/HxAccountManager.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance = new EMChat();

	static Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		Context app = context.getApplicationContext();
		if (app != appContext) {
			appContext = app;
			EMChatManager.currentUser = null;
		}
	}

	public boolean isLoggedIn() {
		return EMChatManager.currentUser != null;
	}

	/** Kept by the SDK for its auto-login; here the login is held by EMChatManager. */
	public void setUserName(String userName) {
	}

	/** Kept by the SDK for its auto-login; here the login is held by EMChatManager. */
	public void setPassword(String password) {
	}
}
