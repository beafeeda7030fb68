/*
 * Shows one chat conversation as a message list, with a text box and send button below it.
 * initChatAdapter runs inside iniActionBar and loads the peer conversation from a serialized
 * extra, along with the chat SDK conversation. iniListView then builds the adapter and
 * HxChatManager from both, so iniActionBar has to run first. A successful send comes back through
 * a callback, which posts an UpdateUiRunnable to the main-thread handler; that runnable appends
 * the message and scrolls to the end. The action bar offers a profile button for every peer except
 * the admin account.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.melnoro.adapter.ChatListAdapter;
import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.easemob.HxChatManager;
import com.fenrolor.yuefu.easemob.HxSendMessageCallBack;
import com.fenrolor.yuefu.easemob.HxYfConversation;

/**
 * 聊天界面
 * 
 */
public class ChatActivity extends MyListViewActivity implements OnClickListener {
	public View chatActionLayout;
	private Button senderBtn;
	private EditText msgText;
	private ImageButton voiceBtn;
	private ChatListAdapter adapter;
	private HxYfConversation yfConversation;
	private HxChatManager hxChatManager;
	/**
	 * Created along with the activity, so it posts to the main thread. Send callbacks use it to
	 * update the list.
	 */
	private Handler handler = new Handler();
	private EMConversation emConversation;

	/**
	 * Reads the conversation extra keyed by its class name and looks up the SDK conversation by
	 * the peer's chat user name. Both fields stay null until this runs.
	 */
	private void initChatAdapter() {
		Intent intent = getIntent();
		yfConversation = (HxYfConversation) intent
				.getSerializableExtra(HxYfConversation.class.getName());
		emConversation = EMChatManager.getInstance().getConversation(
				yfConversation.getHxToChatUserName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hxChatManager.onDestroy();
	}

	@Override
	public void iniListView() {
		super.iniListView();
		adapter = new ChatListAdapter(this, emConversation, yfConversation);
		hxChatManager = new HxChatManager(this, MessageListActivity.class,
				adapter, mXListView, yfConversation);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MultiUtils.hideSoftInputFromWindow(msgText, context);
			}
		});
		// Scrolls to the newest message; an empty conversation passes -1.
		mXListView.setSelection(emConversation.getMsgCount() - 1);
	}

	@Override
	public void requestData() {
		super.requestData();
		// Nothing is fetched here. The list reports success at once with code 1 because the
		// adapter reads the local conversation.
		success(1, "数据加载完成");
	}

	@Override
	public void onBackPressed() {
		MultiUtils.hideSoftInputFromWindow(msgText, context);
		super.onBackPressed();
	}

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		setParent(null);

		chatActionLayout = getLayoutInflater().inflate(
				R.layout.layout_msg_action, null);
		((LinearLayout) parent).addView(chatActionLayout);

		((LinearLayout) parent).setBackgroundColor(getResources().getColor(
				R.color.chat_bg));

		voiceBtn = (ImageButton) chatActionLayout
				.findViewById(R.id.msg_act_voice);

		msgText = (EditText) chatActionLayout
				.findViewById(R.id.msg_act_editText);

		senderBtn = (Button) chatActionLayout.findViewById(R.id.msg_act_sender);
		initChatAdapter();

		senderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("yuefu", "发送消息");
				// Only text with some non-whitespace content is sent, though the untrimmed text
				// goes out. The box is cleared as soon as the send is issued, without waiting for
				// the callback.
				if (msgText.getText().toString() != null
						&& msgText.getText().toString().trim().length() != 0) {
					hxChatManager.sendTxtMessage(yfConversation
							.getHxToChatUserName(), msgText.getText()
							.toString(), new HxSendMessageCallBack() {

						@Override
						public void onSuccess(EMMessage emMessage) {
							// Only success updates the list, through the handler; progress and
							// errors are only logged.
							handler.post(new UpdateUiRunnable(emMessage));
							Log.i("yuefu", "发送消息 HxSendMessageCallBack onSuccess ");
						}

						@Override
						public void onProgress(EMMessage emMessage, int i,
								String s) {
							Log.i("yuefu",
									"发送消息 HxSendMessageCallBack onProgress ");
						}

						@Override
						public void onError(EMMessage emMessage, int i,
								String s) {
							Log.i("yuefu", "发送消息 HxSendMessageCallBack onError ");
						}
					});

					msgText.setText("");
				}
			}
		});

		Log.i("yuefu", " yfConversation.getHxToChatUserName() "
				+ yfConversation.getHxToChatUserName());

		// The admin account gets a bar with no right button. Any other peer gets a home button
		// that opens PersonalCenterActivity with the peer's user id.
		if ("fenrolor_yuefu_admin"
				.equalsIgnoreCase(yfConversation.getHxToChatUserName())) {
			MultiUtils.iniActionBar(this, parent, true, true, false, "返回",
					yfConversation.getToChatUserName(), null, null, null, null);
		} else {
			MultiUtils.iniActionBar(this, parent, true, true, false, "返回",
					yfConversation.getToChatUserName(), "主页", null,
					R.drawable.selector_msglist_contact,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									PersonalCenterActivity.class);
							intent.putExtra("userId",
									yfConversation.getToChatUid());
							startActivity(intent);
						}
					});
		}
		findViewById(R.id.linear_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	private class UpdateUiRunnable implements Runnable {
		private EMMessage message;

		public UpdateUiRunnable(EMMessage message) {
			this.message = message;
		}

		/**
		 * Adds the sent message to the SDK conversation the adapter was built with, then refreshes
		 * the list and scrolls to the last row.
		 */
		@Override
		public void run() {
			emConversation.addMessage(message);
			adapter.notifyDataSetChanged();
			mXListView.setSelection(adapter.getCount() - 1);

			Log.i("yuefu", "  .... ref " + (emConversation.getMsgCount() - 1)
					+ "  " + message.getFrom() + " => " + message.getTo());
		}
	}
}
