/*
 * Renders a list of MessageInfo entries as rows showing a title and a date formatted by
 * MultiUtils.handleMessageDate, reusing each row's holder when the view is recycled.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.MessageInfo;
import com.fenrolor.yuefu.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageInfo> messageInfos;

	public MessageAdapter(Context context, ArrayList<MessageInfo> messageInfos) {
		super();
		this.context = context;
		this.messageInfos = messageInfos;
	}

	@Override
	public int getCount() {
		return messageInfos == null ? 0 : messageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return messageInfos == null ? null : messageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler holer;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holer = new ViewHoler();
			holer.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holer.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holer);
		}
		else {
			holer = (ViewHoler) convertView.getTag();
		}

		// Reads the list directly rather than through getItem, so binding relies on the list being
		// non-null whenever getCount is above zero.
		MessageInfo messageInfo = messageInfos.get(position);
		holer.tv_title.setText(messageInfo.getTitle());
		holer.tv_date.setText(MultiUtils.handleMessageDate(messageInfo.getDate()));

		return convertView;
	}

	static class ViewHoler {
		public TextView tv_title;
		public TextView tv_date;
	}
}
