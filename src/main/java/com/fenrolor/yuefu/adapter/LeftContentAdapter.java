/*
 * Builds menu rows, each an icon and a title taken from two parallel lists at the same index, with
 * right padding that keeps the row content in the left part of the screen.
 */
package com.fenrolor.yuefu.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.yuefu.R;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class LeftContentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> arrayList;
	private ArrayList<Integer> imageIds;

	public LeftContentAdapter(Context context, ArrayList<String> arrayList,
			ArrayList<Integer> imageIds) {
		this.context = context;
		this.arrayList = arrayList;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		// A null title list counts as empty; the icon list is read at the same positions, so it
		// needs at least as many entries.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text_leftcontent, null);
			holder = new ViewHolder();
			holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			holder.image_logo = (ImageView) convertView
					.findViewById(R.id.image_logo);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			Utils util = Utils.getInstance();
			util.getSpecificDP(15, context);
			DisplayMetrics dm = util.getDisplayMetrics(context);
			// Right padding is 35% of the screen width: 1080 pixels gives 1080 - (int)(702.0) =
			// 378. It is set only when a row is inflated, since recycled rows keep their padding.
			int width = dm.widthPixels -(int)(0.65 * dm.widthPixels);//右边留白为屏幕宽度的35%
			System.out.println("左边padding:"+dm.widthPixels+"/"+ (dm.widthPixels - width));
			holder.linear.setPadding(0, 0, width, 0);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(arrayList.get(position));
		holder.image_logo.setImageResource(imageIds.get(position));

		return convertView;
	}

	private class ViewHolder {
		public ImageView image_logo;
		public TextView tv_title;
		public LinearLayout linear;
	}

}
