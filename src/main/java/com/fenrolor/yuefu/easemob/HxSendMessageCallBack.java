/*
 * HxChatManager.sendTxtMessage calls these methods with the sent message on success, progress or
 * error.
 */
package com.fenrolor.yuefu.easemob;

import com.easemob.chat.EMMessage;

/**
 * 发送消息的回调
 */
public interface HxSendMessageCallBack {

	void onSuccess(EMMessage emMessage);

	void onProgress(EMMessage emMessage, int progress, String status);

	void onError(EMMessage emMessage, int code, String error);
}
