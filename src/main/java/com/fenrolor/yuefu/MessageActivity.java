/*
 * Shows system messages read from a local database and opens a detail screen for the tapped one.
 * On each onResume the list is cleared and queried again. success then gets the count, so an empty
 * result shows the no-messages text.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.adapter.MessageAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;

import java.util.ArrayList;

/**
 * 消息
 */
public class MessageActivity extends MyListViewActivity {
	private MessageAdapter adapter;
	private ArrayList<MessageInfo> messageInfos;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		String middleTitle="消息";
		MultiUtils.iniActionBar(this, parent, true, false, false,middleTitle, null, null, null, null);
	}

	@Override
	public void iniListView() {
		super.iniListView();
		messageInfos = new ArrayList<MessageInfo>();
		adapter = new MessageAdapter(this, messageInfos);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is shifted down by one before the adapter lookup. A null
				// item starts nothing.
				MessageInfo item = (MessageInfo) adapter.getItem(position - 1);
				if (item != null) {
					Intent intent = new Intent(context, MessageDetailsActivity.class);
					intent.putExtra(MessageDetailsActivity.messageInfo, item);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageInfos.clear();
		MessageSqlUtils.getInstance(this).queryMessages(messageInfos);
		success(messageInfos.size(),"暂时没有系统消息!");
	}
}
