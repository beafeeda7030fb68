/*
 * Shows the messages of one chat conversation as a list, reading count and items straight from the
 * EMConversation, so the list follows its message list. Each message gets one of four layouts by
 * sender and kind (own or peer, text or voice), and getView inflates that layout once per recycled
 * view and caches its widgets in a ViewHolder. Avatars come from the HxYfConversation or the
 * stored login user, with special handling when either side is the admin account. Only text bodies
 * are written into the row.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.easemob.HxYfConversation;

import java.util.List;

/**
 * 聊天界面的适配器
 * 
 */
public class ChatListAdapter extends BaseAdapter {

	private EMConversation emConversation = null;
	// 聊天双方的会话信息
	private HxYfConversation yfConversation;

	// 是否加载更多消息
	private boolean hasMore = true;
	// 按分页 5 上拉加载更多
	private int pageSize = 5;

	/**
	 * Holds the last batch returned by loadMore, while getCount and getItem read the
	 * conversation's full message list instead.
	 */
	private List<EMMessage> emMessages;
	
	private Context context;

	public ChatListAdapter(Context context, EMConversation emConversation,
			HxYfConversation yfConversation) {

		Log.i("yuefu", " hxUserName = " + yfConversation.getHxUserName()
				+ " toChatName = " + yfConversation.getHxToChatUserName());

		this.context = context;
		this.emConversation = emConversation;
		this.yfConversation = yfConversation;
		
		
		// Opening the adapter resets the conversation's unread count. A null conversation gives a
		// count of zero.
		if (emConversation != null) {
			emConversation.resetUnreadMsgCount();
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Deprecated
	public void loadMore() {
		// Asks the database for up to pageSize (5) messages older than the one at position 0,
		// keyed by its message id. The list is refreshed only when at least one message came back.
		emMessages = emConversation.loadMoreMsgFromDB(
				((EMMessage) getItem(0)).getMsgId(), pageSize);

		if (emMessages.size() > 0) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return emConversation == null ? 0 : emConversation.getAllMessages()
				.size();
	}

	@Override
	public Object getItem(int position) {
		return emConversation == null ? null : emConversation
				.getAllMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A message is the user's own when its sender, trimmed, matches the logged-in chat user name
	 * ignoring case: own text is 0, own voice 1, peer text 2, peer voice 3. Any other message type
	 * stays 0 and so uses the own-text layout.
	 */
	@Override
	public int getItemViewType(int position) {
		EMMessage emMessage = emConversation.getMessage(position);
		int type = 0;
		if (yfConversation.getHxUserName().equalsIgnoreCase(
				emMessage.getFrom().trim())) {
			if (EMMessage.Type.TXT.equals(emMessage.getType())) {
				type = 0;
			} else if (EMMessage.Type.VOICE.equals(emMessage.getType())) {
				type = 1;
			}
		} else {
			if (EMMessage.Type.TXT.equals(emMessage.getType())) {
				type = 2;
			} else if (EMMessage.Type.VOICE.equals(emMessage.getType())) {
				type = 3;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four values 0 to 3 that getItemViewType returns; the list needs every type
		// to be below this count so recycled views go back to rows of the same layout.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoler = null;
		EMMessage emMessage = emConversation.getMessage(position);

		int type = getItemViewType(position);

		// Each type has its own layout and view ids. Only the two voice layouts also fill ivVoice
		// and ivErrorTint; text holders leave them null.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chatme_txt, null);

				viewHoler = new ViewHolder();
				viewHoler.ivUserLogo = (ImageView) convertView
						.findViewById(R.id.chatme_userlogo);
				viewHoler.tvContent = (TextView) convertView
						.findViewById(R.id.chatme_txt);
				convertView.setTag(viewHoler);
			} else if (1 == type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chatme_voice, null);

				viewHoler = new ViewHolder();
				viewHoler.ivUserLogo = (ImageView) convertView
						.findViewById(R.id.chatme_voice_userlogo);
				viewHoler.tvContent = (TextView) convertView
						.findViewById(R.id.chatme_voice_text);
				viewHoler.ivVoice = (ImageView) convertView
						.findViewById(R.id.chatme_voice);
				// 声音播放错误
				viewHoler.ivErrorTint = (ImageView) convertView
						.findViewById(R.id.chatme_voice_send_error);
				convertView.setTag(viewHoler);
			} else if (2 == type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chatfrom_text, null);

				viewHoler = new ViewHolder();
				viewHoler.ivUserLogo = (ImageView) convertView
						.findViewById(R.id.chatfrom_userlogo);
				viewHoler.tvContent = (TextView) convertView
						.findViewById(R.id.chatfrom_txt);
				convertView.setTag(viewHoler);
			} else if (3 == type) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chatfrom_voice, null);

				viewHoler = new ViewHolder();
				viewHoler.ivUserLogo = (ImageView) convertView
						.findViewById(R.id.chatfrom_voice_userlogo);
				viewHoler.tvContent = (TextView) convertView
						.findViewById(R.id.chatfrom_voice_text);
				viewHoler.ivVoice = (ImageView) convertView
						.findViewById(R.id.chatfrom_voice);
				// 声音播放错误
				viewHoler.ivErrorTint = (ImageView) convertView
						.findViewById(R.id.chatfrom_voice_send_error);
				convertView.setTag(viewHoler);
			}
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		// The sender is compared with the logged-in chat user name, ignoring case, to decide whose
		// avatar the row shows.
		if (emMessage.getFrom().equalsIgnoreCase(
				yfConversation.getHxUserName())) {// 自己发送的消息
			// If the logged-in name is the admin account, the logo stored in the conversation is
			// loaded, but only when it is non-empty. Otherwise the logo path saved for the login
			// user is shown, with its hashCode as image id and info_hart as fallback.
			if ("fenrolor_yuefu_admin"
					.equalsIgnoreCase(yfConversation.getHxUserName())) {
				String fromUserLogo = yfConversation.getFromUserLogo();
				if (!TextUtils.isEmpty(fromUserLogo)) {
					MultiUtils.getSmallUserLogo(viewHoler.ivUserLogo,
							fromUserLogo);
				}
			} else {

				PhotoInfo photoInfo = new PhotoInfo();
				String logoPath = SharePreferencesUtils.getLoginUserInfo(context)
						.getLogoPath();
				photoInfo.setImage_id(logoPath.hashCode());
				photoInfo.setPath_file(logoPath);
				photoInfo.setPath_absolute(logoPath);

				MultiUtils.disPlay(viewHoler.ivUserLogo, photoInfo,
						R.drawable.info_hart);
			}
		} else {// 对方发送的消息
			// A peer that is the admin account always shows the info_hart drawable. Any other peer
			// gets its logo path, and a null path maps to image id 0 instead of calling hashCode
			// on null.
			if ("fenrolor_yuefu_admin".equalsIgnoreCase(yfConversation
					.getHxToChatUserName())) {
				viewHoler.ivUserLogo
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.info_hart));
			} else {

				// 对方图片路径
				String toChatUserLogo = yfConversation.getToChatUserLogo();

				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setImage_id(toChatUserLogo == null ? 0 : toChatUserLogo.hashCode());
				photoInfo.setPath_file(toChatUserLogo);
				photoInfo.setPath_absolute(toChatUserLogo);

				MultiUtils.disPlay(viewHoler.ivUserLogo, photoInfo,
						R.drawable.info_hart);
			}
		}

		// Text bodies are cast to TextMessageBody and their text is put in tvContent.
		if (EMMessage.Type.TXT.equals(emMessage.getType())) {
			viewHoler.tvContent.setText(((TextMessageBody) emMessage.getBody())
					.getMessage());
		} else if (EMMessage.Type.VOICE.equals(emMessage.getType())) {

		}
		return convertView;

	}

	static class ViewHolder {
		public ImageView ivUserLogo;
		public TextView tvContent;
		public ImageView ivVoice;
		// 进行声音播放错误资源的提示
		public ImageView ivErrorTint;
	}
}
