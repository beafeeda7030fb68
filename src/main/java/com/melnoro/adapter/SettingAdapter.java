/*
 * Shows a list of setting titles, one string per row, with a divider line under each row except
 * the last. The title is the only per-row data; the divider is set both ways on every bind because
 * rows are recycled.
 */
package com.melnoro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.yuefu.R;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

	private Activity settingActivity;
	private ArrayList<String> arrayList;

	public SettingAdapter(Activity settingActivity, ArrayList<String> arrayList) {
		this.settingActivity = settingActivity;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		ViewHoler viewHoler;
		if (convertView == null) {
			convertView = LayoutInflater.from(settingActivity).inflate(R.layout.item_setting, null);
			viewHoler = new ViewHoler();
			viewHoler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHoler.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_value);
			viewHoler.linear_line = (LinearLayout) convertView.findViewById(R.id.linear_line);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		viewHoler.tv_title.setText(arrayList.get(position));
		// With four titles, positions 0 to 2 show the divider and position 3 hides it; the else
		// branch restores it on a recycled row that was the last one before.
		if (position == arrayList.size()-1) {
			viewHoler.linear_line.setVisibility(View.GONE);
		}else {
			viewHoler.linear_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHoler {
		public TextView tv_title;
		public TextView tv_subTitle;
		public LinearLayout linear_line;
	}
}
