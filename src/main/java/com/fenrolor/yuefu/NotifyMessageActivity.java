/*
 * Shows the server's notification messages in a paged list. The adapter is bound once to
 * copyNotifyMessageList, so each response is merged into that same list rather than replacing it.
 * requestData calls loadServerMessage. Its callback clears the list on page 1, appends the
 * results, refreshes and reports the count to success. onRestart resets to page 1 and reloads.
 */
package com.fenrolor.yuefu;

import android.util.Log;

import com.melnoro.adapter.NotifyMessageAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.NotifyMessage;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.request.ServerMessageApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.ArrayList;
import java.util.List;

//服务器通知消息

public class NotifyMessageActivity extends MyListViewActivity {

	private List<NotifyMessage> copyNotifyMessageList = new ArrayList<NotifyMessage>();
	private NotifyMessageAdapter adapter;
	
	
	@Override
	public void iniListView() {		
		super.iniListView();
		adapter = new NotifyMessageAdapter(this, copyNotifyMessageList);
		
		mXListView.setAdapter(adapter);
	}
	
	@Override
	public void requestData() {
		super.requestData();
		loadServerMessage();
		Log.i("yuefu", " NotifyMessageActivity requestData ");
	}

	@Override
	public void iniActionBar() {
		super.iniActionBar();	
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回",getResources().getString(R.string.title_activity_yufumsg), null, null, null,null);
	}
	

	@SuppressWarnings("unchecked")
	private void loadServerMessage() {

		// This local shadows the inherited loginUserInfo and is read fresh from preferences on
		// each load.
		UserInfo loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
		
		ServerMessageApiRequest apiRequest = new ServerMessageApiRequest(context, loginUserInfo, new ServerResponseCallBack() {

			@Override
			public void doResponse(Object result) {

				if (currentPage == 1) {
					copyNotifyMessageList.clear();
				}

				// The result is cast to a list of NotifyMessage without a check.
				List<NotifyMessage> notifyMessageList = (List<NotifyMessage>) result;

				if (notifyMessageList != null) {
					copyNotifyMessageList.addAll(notifyMessageList);
				}

				adapter.notifyDataSetChanged();
				// A null result counts as 0 messages and shows the empty text.
				success(notifyMessageList == null ? 0 : notifyMessageList.size(), "你暂时没有心愿通知!");

			}

			@Override
			public void restart() {
				connectTimeOut();
			}
		});
		// Sends the current page and the page size held by the base class.
		apiRequest.doRequest(currentPage, pageNum);
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	
		// Coming back to this screen reloads from the first page, which clears the old list.
		currentPage = 1;
		requestData();
	}
	
	
	
}
