/*
 * Logs the current user into the Easemob chat service. login() reads the chat account and password
 * from the stored login user. If either is empty, it first fetches both from the server, saves
 * them back to preferences, and then calls doLogin(); otherwise it calls doLogin() at once. After
 * a successful SDK login, doLogin() loads local conversations and pushes the user's nickname. The
 * static logout methods wrap the SDK logout.
 */
package com.fenrolor.yuefu.easemob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.request.HuanXinAccountResponse;
import com.fenrolor.yuefu.request.ServerHuanXinApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

public class HxAccountManager {
	
	private Context context;
	private UserInfo userInfo ;
	
	public HxAccountManager(Context context) {
		this.context = context;
		// Snapshot of the stored user. login() reloads it only when this is null, so credentials
		// saved elsewhere after construction are not read.
		this.userInfo = SharePreferencesUtils.getLoginUserInfo(context);
	}
	
	
	public void login() {
		if(userInfo==null){
			userInfo = SharePreferencesUtils.getLoginUserInfo(context);
		}
		String currentUsername = userInfo.getHxAccount();
		String currentPassword = userInfo.getHxPassword();
		Log.e("login", currentUsername+"/***");
		// If either value is missing, a server request is made; both must be present to log in
		// directly.
		if (TextUtils.isEmpty(currentUsername)|| TextUtils.isEmpty(currentPassword)) {
			Log.e("login", "账号或密码为空，请求服务器获取账号/密码...........");
			ServerHuanXinApiRequest apiRequest = new ServerHuanXinApiRequest(context,userInfo, new ServerResponseCallBack() {
				
				@Override
				public void restart() {
					
				}
				
				@Override
				public void doResponse(Object result) {
					HuanXinAccountResponse response = (HuanXinAccountResponse)result;
					Log.e("doResponse", " HuanXinAccountResponse => "+response.getAccount()+" ***");
					// The fetched credentials are written into the shared userInfo and persisted
					// before doLogin(), which reads them back from this same object.
					userInfo.setHxAccount(response.getAccount());
					userInfo.setHxPassword(response.getPasswd());
					SharePreferencesUtils.setLoginUserInfo(context, userInfo);
					doLogin();
				}
			});
			apiRequest.doRequest();
		} else {
			Log.e("login", "账号或密码不为空，请求服务器获取账号/密码...........");
			doLogin();
		}
	}

		
	public void doLogin() {
		// Both conditions must hold to skip; a logged-in session with no network still goes
		// through a fresh login call.
		if (EMChat.getInstance().isLoggedIn()&&NetUtils.hasNetwork(context)) {
			Log.e("yuefu", " ....环信已登录");
			return;
		} 
		
		final String currentUsername = userInfo.getHxAccount();
		final String currentPassword = userInfo.getHxPassword();
		try{
			Log.e("yuefu", currentUsername+"  ***");
			// The callback methods are invoked by the SDK after this call returns; the surrounding
			// catch only covers exceptions thrown by the call itself.
			EMChatManager.getInstance().login(currentUsername,
					currentPassword, new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							Log.e("yuefu", "环信登录成功");
							try {
								// load all local conversations
								EMChatManager.getInstance().loadAllConversations();
								// If any of these three calls throws, the callback returns early
								// and the nickname update below is skipped.
								EMChat.getInstance().setUserName(userInfo.getHxAccount());
								EMChat.getInstance().setPassword(userInfo.getHxPassword());
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("yuefu", e.getMessage());
								return;
							}
							// update current user's display name
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(
											userInfo.getNickName());// 昵称
							if (!updatenick) {
								Log.e("yuefu",
										"update current user nick fail");
							}

						}

						@Override
						public void onProgress(int progress, String status) {
							Log.e("yuefu", "环信登录 onProgress "+progress+" "+status);

						}

						@Override
						public void onError(final int code, final String message) {
							// Failures are only logged; nothing here retries or reports back to
							// the caller of login().
							Log.e("HXChatHelper", "环信登录 onError "+code+" "+message+" "+System.currentTimeMillis());

						}
					});
		}catch(Exception e){
			Log.e("HxLoginAdapter", e.getMessage());
		}
	}
	
	public static void logout(EMCallBack emCallBack) {
        EMChatManager.getInstance().logout(emCallBack);
    }


	public static void logout() {
		// Same SDK logout as the overload above, but with no callback to receive the result.
		EMChatManager.getInstance().logout(null);
	}
	
}
