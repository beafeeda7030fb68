/*
 * Shows one message passed as a serializable extra: its title in the action bar, and its formatted
 * date and text in a one-row list. The extra is read before iniActionBar and iniListView because
 * both use it. onNewIntent reads the new extra and refreshes the title and content on the existing
 * views.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.MessageInfo;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity{

	private TextView tv_date,tv_message;
	private MessageInfo messageInfos;
	private View parent;
	public final static String messageInfo="messageInfo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_setting, null);
		setContentView(parent);
		messageInfos=(com.melnoro.yuefu.bean.MessageInfo) getIntent().getSerializableExtra(messageInfo);
		iniActionBar();
		iniListView();
	}
	private void iniListView() {
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The row is inflated and bound only once, on the first getView. Later updates go
				// through iniContent from onNewIntent, which relies on tv_date and tv_message
				// already being set here.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_message_details, null);
					tv_date=(TextView) convertView.findViewById(R.id.tv_date);
					tv_message=(TextView) convertView.findViewById(R.id.tv_message);
					iniContent();
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
			
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				
				return null;
			}
			
			@Override
			public int getCount() {
				// The list always has exactly one row, the message body.
				return 1;
			}
		});
	}
	protected void iniContent() {
		// The raw date is formatted by MultiUtils.handleMessageDate before it is shown.
		tv_date.setText(MultiUtils.handleMessageDate(messageInfos.getDate()));
		tv_message.setText(messageInfos.getText());
	}
	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, false, messageInfos.getTitle(), null, null, null, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		messageInfos=(com.melnoro.yuefu.bean.MessageInfo) intent.getSerializableExtra(messageInfo);
		iniActionBar();
		iniContent();
	}
}
