/*
 * Lists chat contacts, binding each ContactsInfo to a row with avatar, nickname, last-active text,
 * description and a gender check box. Tapping the avatar opens the contact's personal center by
 * id. Tapping the row, when the contact has a chat id, builds an HxYfConversation from the
 * logged-in user in preferences and the contact, and hands it to the chat screen.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.ContactsInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.ChatActivity;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.easemob.HxYfConversation;

import java.util.ArrayList;

/**
 * 与卖客聊天
 * 
 */
public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContactsInfo> arrayList;

	public ContactsAdapter(Context context, ArrayList<ContactsInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, since rows read arrayList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contacts, null);

			viewHolder = new ViewHolder();
			viewHolder.image_userIcon = (ImageView) convertView
					.findViewById(R.id.circleImageView1);
			viewHolder.tv_nickName = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_des = (TextView) convertView
					.findViewById(R.id.tv_des);
			viewHolder.checkBox_sex = (CheckBox) convertView
					.findViewById(R.id.checkBox_sex);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The contact and its fields are final so the click listeners below can capture them. The
		// listeners are set again on every bind, so a recycled view always acts on its current
		// contact.
		final ContactsInfo contactsInfo = arrayList.get(position);
		final String logoPath = contactsInfo.getLogoPath();
		// With no logo the bitmap is cleared; otherwise a recycled row would keep the previous
		// contact's avatar.
		if (!TextUtils.isEmpty(logoPath)) {
			MultiUtils.getSmallUserLogo(viewHolder.image_userIcon, logoPath);
		} else {
			viewHolder.image_userIcon.setImageBitmap(null);
		}

		final String nickName = contactsInfo.getNickName();
		viewHolder.tv_nickName.setText(nickName);
		viewHolder.tv_date.setText("最近活跃"
				+ MultiUtils.handleContactsInfoDate(contactsInfo
						.getLstLoginTime()));
		viewHolder.tv_des.setText(contactsInfo.getDesc());
		String sex = contactsInfo.getGender();
		// Only the exact value "m" checks the box; any other gender, including null, leaves it
		// unchecked.
		if ("m".equals(sex)) {
			viewHolder.checkBox_sex.setChecked(true);
		} else {
			viewHolder.checkBox_sex.setChecked(false);
		}

		// 头像：进入个人中心
		viewHolder.image_userIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonalCenterActivity.class);
				intent.putExtra("userId", contactsInfo.getId());
				context.startActivity(intent);
			}
		});

		// 点击条目：进入聊天
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Row taps do nothing for contacts without a chat id.
				if (!TextUtils.isEmpty(contactsInfo.getHuanxinId())) {
					
					// 登录用户信息
					UserInfo loginUserInfo = SharePreferencesUtils
							.getLoginUserInfo(context);
					// 跳转到聊天界面
					Intent intent = new Intent(context, ChatActivity.class);

					// 进行封装聊天两端用户
					HxYfConversation hxYfConversation = new HxYfConversation();

					// The from side is the logged-in user read at tap time. The to side is the
					// contact, sent with a null token and the contact id as its uid.
					hxYfConversation.setFromUserLogo(loginUserInfo
							.getLogoPath());
					hxYfConversation.setFromUserToken(loginUserInfo.getToken());
					hxYfConversation.setFromUserName(loginUserInfo
							.getNickName());
					hxYfConversation
							.setHxUserName(loginUserInfo.getHxAccount());

					hxYfConversation.setToChatUserLogo(logoPath);
					hxYfConversation.setToChatUserName(nickName);
					hxYfConversation.setToChatUserToken(null);
					hxYfConversation.setHxToChatUserName(contactsInfo
							.getHuanxinId());
					hxYfConversation.setToChatUid(contactsInfo.getId());

					// The conversation is keyed by the HxYfConversation class name, so the chat
					// screen must read it with that same key.
					intent.putExtra(HxYfConversation.class.getName(),
							hxYfConversation);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * 缓存类
	 * 
	 */
	static class ViewHolder {
		public ImageView image_userIcon;// 用户头像
		public TextView tv_nickName;// 用户昵称
		public TextView tv_date;// 最近活跃时间
		public TextView tv_des;// 描述
		public CheckBox checkBox_sex;// 性别
	}
}
