/*
 * Stand-in for the Easemob (环信) chat SDK's EMCallBack: the callback of an asynchronous chat call.
 * Only the members the app calls (see EMChatManager).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
