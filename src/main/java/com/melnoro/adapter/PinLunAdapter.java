/*
 * Shows comment messages, one row per PingLunInfo in the list given to the constructor. getView
 * binds the nickname, title, content and formatted creation time, loads the avatar when a path is
 * present, and shows a red dot for unread entries. The list is kept by reference, so a caller that
 * changes it must call notifyDataSetChanged for the rows to follow.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.PingLunInfo;
import com.fenrolor.yuefu.R;

import java.util.ArrayList;

/**
 * 评论Adapter
 * 
 */
public class PinLunAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PingLunInfo> arrayList;

	public PinLunAdapter(Context context, ArrayList<PingLunInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is then never called.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yuefu_pinglun_msg, null);
			viewHolder = new ViewHolder();
			viewHolder.image_userIcon = (ImageView) convertView.findViewById(R.id.image_userIcon);
			viewHolder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_say = (TextView) convertView.findViewById(R.id.tv_say);
			viewHolder.view_reddot = convertView.findViewById(R.id.view_reddot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PingLunInfo pingLunInfo = arrayList.get(position);
		viewHolder.tv_nickName.setText(pingLunInfo.getYuekeName());
		viewHolder.tv_title.setText(pingLunInfo.getTitle()); 
		viewHolder.tv_say.setText(pingLunInfo.getContent());
		// The raw creation time is turned into display text by MultiUtils.handleContactsInfoDate2.
		viewHolder.tv_date.setText(MultiUtils.handleContactsInfoDate2(pingLunInfo.getCreateTime()));
		// 约课头像
		String yuekeLogoPath = pingLunInfo.getYuekeLogoPath();
		if (!TextUtils.isEmpty(yuekeLogoPath)) {
			PhotoInfo photoInfo = new PhotoInfo();
			// The path's hashCode serves as the image id, so the same avatar path always yields
			// the same id.
			photoInfo.setImage_id((yuekeLogoPath).hashCode());
			photoInfo.setPath_absolute(yuekeLogoPath);
			photoInfo.setPath_file(yuekeLogoPath);
			// default_user_bg is passed to the loader as the fallback drawable.
			MultiUtils.disPlay(viewHolder.image_userIcon, photoInfo, R.drawable.default_user_bg);
		}
		//0 未读 1 已读
		Integer status = pingLunInfo.getStatus();
		// Status 0 means unread and shows the dot; INVISIBLE rather than GONE keeps the dot's
		// space so the row layout does not shift.
		if(status!=null&&status==0){
			viewHolder.view_reddot.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view_reddot.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView image_userIcon;
		public TextView tv_nickName;
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_say;
		public View view_reddot;
		 
	}

}
