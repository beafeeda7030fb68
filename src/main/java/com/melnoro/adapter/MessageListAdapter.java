/*
 * Builds the message screen list: position 0 is a fixed notification row backed by pushMsg, and
 * each later position p shows chat conversation p−1 from conversationList, looked up by lowercased
 * user name in yfConversations for its display name and logo. Each row sits in a
 * HorizontalScrollView, where a touch listener treats a short tap as opening the row and a
 * horizontal drag on rows from position 2 on as sliding the delete button open or closed. Deleting
 * posts a runnable that removes the conversation from the chat manager, from conversationList and
 * from yfConversations, then redraws. setCountOfPinglun feeds the comment count shown in the
 * comment conversation's row.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melveren.custom.CircleImageView;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.MessageListInfo;
import com.fenrolor.yuefu.ChatActivity;
import com.fenrolor.yuefu.NotifyMessageActivity;
import com.fenrolor.yuefu.PingLunMessageActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.easemob.HxYfConversation;
import com.drasalin.utils.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageListAdapter extends BaseAdapter {

	private Context context;
	private MessageListInfo pushMsg;
	private int countOfPinglun;
	private int countOfDream;
	/**
	 * Keyed by chat user name lowercased with Locale.CHINA; each lookup and removal here
	 * lowercases the same way, so keys have to be stored in that form.
	 */
	private Map<String, HxYfConversation> yfConversations;
	private List<EMConversation> conversationList;

	/**
	 * Created on the thread that builds the adapter; deletions are posted through it rather than
	 * run directly inside the click.
	 */
	private Handler handler = new Handler();

	private DisplayMetrics metrics;

	public MessageListAdapter(Context context, MessageListInfo pushMsg, List<EMConversation> conversationList,
			Map<String, HxYfConversation> yfConversations) {
		super();
		this.context = context;
		this.pushMsg = pushMsg;
		this.conversationList = conversationList;
		this.yfConversations = yfConversations;
		metrics = Utils.getInstance().getDisplayMetrics(context);
	}

	@Override
	public int getCount() {
		// One extra row for the notification entry, so an empty or null conversation list still
		// gives a count of 1.
		return conversationList == null ? 1 : conversationList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? pushMsg : conversationList == null ? null : conversationList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_messagelist_msg, null);
			holer = new ViewHoler();
			holer.logo = (CircleImageView) convertView.findViewById(R.id.msglist_logo);
			holer.title = (TextView) convertView.findViewById(R.id.msglist_title);
			holer.detail = (TextView) convertView.findViewById(R.id.msglist_detail);
			holer.date = (TextView) convertView.findViewById(R.id.msglist_date);
			holer.bage = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holer.delBtn = (ImageButton) convertView.findViewById(R.id.msglist_del);
			holer.layout = (LinearLayout) convertView.findViewById(R.id.item_msglist_linearlayout);
			// The inner row is forced to the screen width, so the row content alone fills the
			// visible area and scrolling right by the delete button's width (see onTouch) brings
			// the button into view.
			LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			sp_params.width = metrics.widthPixels;
			holer.layout.setLayoutParams(sp_params);
			holer.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.msg_list_horizontalSv);
			convertView.setTag(holer);
		}
		else {
			holer = (ViewHoler) convertView.getTag();
		}
		// A recycled row may have been left slid open, so it is reset to closed and given a fresh
		// listener bound to this position.
		holer.scrollView.scrollTo(0, 0);
		holer.scrollView.setOnTouchListener(new HorizontalScrollViewOnTouchListener(holer, position));

		// Positions 0 and 1 never show the delete button or badge, and onTouch also leaves them
		// out of swiping.
		if (position == 0 || 1 == position) {
			holer.delBtn.setVisibility(View.GONE);
			holer.bage.setVisibility(View.GONE);
		}
		else {
			holer.delBtn.setVisibility(View.VISIBLE);
			holer.bage.setVisibility(View.VISIBLE);
		}

		if (position == 0) {

			holer.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_logo_chat));
			holer.title.setText(R.string.title_activity_yufumsg);
			String detail = pushMsg.getDetail();
			if (TextUtils.isEmpty(detail)) detail = "暂无新心愿消息";
			holer.detail.setText(detail);
			holer.date.setText(MultiUtils.handleMessageDate(pushMsg.getDate()));
		}
		else {
			EMConversation conversation = conversationList.get(position - 1);
			String hxToChatUserName = conversation.getUserName();
			Log.i("yuefu", " hxToChatUserName => " + hxToChatUserName);
			HxYfConversation hxYfConversation = yfConversations.get(hxToChatUserName.toLowerCase(Locale.CHINA));

			if (hxYfConversation != null) {
				// Two reserved account names get built-in icons; any other user shows its remote
				// logo, or no image when the logo URL is empty.
				if ("fenrolor_yuefu_admin".equalsIgnoreCase(hxYfConversation.getHxToChatUserName())) {
					holer.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_hart));
				}
				else if ("fenrolor_yuefu_wishpinglun".equalsIgnoreCase(hxYfConversation.getHxToChatUserName())) {
					holer.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.info_pinglun));
				}
				else {
					String toChatUserLogo = hxYfConversation.getToChatUserLogo();
					if (!TextUtils.isEmpty(toChatUserLogo)) MultiUtils.getSmallUserLogo(holer.logo, toChatUserLogo);
					else holer.logo.setImageBitmap(null);
				}
				holer.title.setText(hxYfConversation.getToChatUserName());
			}
			if (conversation.getUnreadMsgCount() > 0) {

				// The badge text is capped: 150 unread shows "99+" and 7 shows "7"; with none
				// unread the badge is hidden even though it was made visible above.
				if (conversation.getUnreadMsgCount() > 99) holer.bage.setText("99+");
				else holer.bage.setText(conversation.getUnreadMsgCount() + "");
			}
			else {
				holer.bage.setVisibility(View.GONE);
			}
			EMMessage message = conversation.getLastMessage();
			if (message != null) {
				holer.date.setText(MultiUtils.handleMessageDate(message.getMsgTime() + ""));
				if (message.getType() == EMMessage.Type.TXT) {
					TextMessageBody txt = (TextMessageBody) message.getBody();
					holer.detail.setText(txt.getMessage());
				}
				else if (message.getType() == EMMessage.Type.VOICE) {
					holer.detail.setText("语音消息");
				}

			}
			else {
				// With no last message the detail falls back: the admin account shows a system
				// message label, the comment account shows countOfPinglun (3 gives a text naming
				// 3, 0 gives a no-new-comments text), and any other user shows an empty line.
				holer.date.setText("");

				String detail = "";
				if (hxYfConversation != null && "fenrolor_yuefu_admin".equalsIgnoreCase(hxYfConversation.getHxToChatUserName())) {
					detail = "系统消息";
				}
				else if (hxYfConversation != null) {
					if ("fenrolor_yuefu_wishpinglun".equalsIgnoreCase(hxYfConversation.getHxToChatUserName())) {
						detail = "有" + countOfPinglun + "条新的评论消息";
						if (countOfPinglun == 0) detail = "暂无新评论消息";
					}
				}
				holer.detail.setText(detail);
			}

			// The delete listener carries the adapter position; the runnable turns it into a
			// conversation index.
			holer.delBtn.setOnClickListener(new ItemDelBtnOnClickListener(position));

		}

		return convertView;
	}

	/**
	 * 设置“我和他的评论数量”
	 * 
	 * @param countOfPinglun
	 * @param countOfDream
	 */
	public void setCountOfPinglun(int countOfPinglun, int countOfDream) {
		// The redraw lets the comment conversation's row rebuild its detail text from the new
		// count when that conversation has no last message.
		this.countOfPinglun = countOfPinglun;
		this.countOfDream = countOfDream;
		notifyDataSetChanged();
	}

	static class ViewHoler {
		public CircleImageView logo;
		public TextView title;
		public TextView detail;
		public TextView date;
		public TextView bage;
		public LinearLayout layout;
		public HorizontalScrollView scrollView;
		public ImageButton delBtn;
	}

	/**
	 * Tells a tap from a swipe by horizontal travel since ACTION_DOWN, and returns false so the
	 * scroll view still handles the gesture itself. mPosX holds the down X; mCurrentPosX holds the
	 * last signed drag offset and carries over between events seen by this listener.
	 */
	private class HorizontalScrollViewOnTouchListener implements View.OnTouchListener {
		private float mPosX = 0, mCurrentPosX;
		private ViewHoler holer;
		private HorizontalScrollView scrollView;
		private int position;

		public HorizontalScrollViewOnTouchListener(ViewHoler holer, int pos) {
			this.holer = holer;
			scrollView = this.holer.scrollView;
			position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mPosX = event.getX();
			}
			// An up event within 5 pixels of the down point counts as a tap: position 0 opens
			// NotifyMessageActivity, the comment account opens PingLunMessageActivity, and any
			// other conversation found in yfConversations opens ChatActivity with its
			// HxYfConversation.
			if (MotionEvent.ACTION_UP == event.getAction() && Math.abs(event.getX() - mPosX) < 5) {
				if (position == 0) {
					Intent notifyMessageIntent = new Intent(context, NotifyMessageActivity.class);
					context.startActivity(notifyMessageIntent);
				}
				else {
					if (conversationList != null && conversationList.size() > 0) {
						EMConversation conv = conversationList.get(position - 1);
						Log.i("yuefu", conv.getUserName());
						HxYfConversation hxYfConversation = yfConversations.get(conv.getUserName().toLowerCase(Locale.CHINA));

						if (hxYfConversation != null) {
							if ("fenrolor_yuefu_wishpinglun".equalsIgnoreCase(hxYfConversation.getHxToChatUserName())) {
								context.startActivity(new Intent(context, PingLunMessageActivity.class));
							}
							else {
								Intent chatIntent = new Intent(context, ChatActivity.class);
								chatIntent.putExtra(HxYfConversation.class.getName(), hxYfConversation);
								context.startActivity(chatIntent);
							}
						}
					}
				}
			}
			else if (position != 0 && 1 != position) {
				// For swipeable rows this branch runs on down, move and non-tap up events, but the
				// offset changes only on move; a positive offset (dragged right) snaps closed and
				// a negative one (dragged left) scrolls by the delete button's width, so down at
				// 300 and move to 240 gives −60 and reveals the button.
				if (MotionEvent.ACTION_MOVE == event.getAction()) mCurrentPosX = event.getX() - mPosX;
				if (mCurrentPosX > 0) {
					scrollView.smoothScrollTo(0, 0);
				}
				else if (mCurrentPosX < 0) {
					scrollView.smoothScrollTo(holer.delBtn.getWidth(), 0);
				}
			}
			return false;
		}

	}

	private class ItemDelBtnOnClickListener implements View.OnClickListener {

		private int position;

		public ItemDelBtnOnClickListener(int positon) {
			this.position = positon;
		}

		@Override
		public void onClick(View v) {
			handler.post(new UpdateMessageListUiRunnable(position));
		}
	}

	private class UpdateMessageListUiRunnable implements Runnable {
		private int position;

		public UpdateMessageListUiRunnable(int position) {
			// Turns the adapter position into a conversation index, skipping the notification row:
			// row 3 deletes conversationList element 2.
			this.position = position - 1;
		}

		@Override
		public void run() {
			// The conversation is deleted from the chat manager first, then from the list and the
			// map, so later rows shift up by one before notifyDataSetChanged redraws them at their
			// new positions.
			EMConversation delEmConversation = conversationList.get(position);
			if (delEmConversation != null) EMChatManager.getInstance().deleteConversation(delEmConversation.getUserName());
			conversationList.remove(position);
			String hxToChatUserName = delEmConversation.getUserName();
			if (!TextUtils.isEmpty(hxToChatUserName)) {
				hxToChatUserName = hxToChatUserName.toLowerCase(Locale.CHINA);
				yfConversations.remove(hxToChatUserName);
			}
			MessageListAdapter.this.notifyDataSetChanged();
		}

	}

}
