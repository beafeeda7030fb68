/*
 * List adapter that shows each reward option's content and marks the row whose id equals the id in
 * the caller's selected object. Tapping a row copies its id and content into that same object and
 * redraws the list. The caller therefore reads the choice from the instance it passed in.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.yuefu.R;
import com.melnoro.yuefu.bean.CallBackHuibao;
import com.melnoro.yuefu.bean.HuiBaoInfo;

import java.util.ArrayList;

/**
 * 选择心愿回报,选中的写入传入的HuiBaoInfo
 */
public class HuiBaoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HuiBaoInfo> arrayList;
	private HuiBaoInfo selected;

	/**
	 * Updates the shared selected object in place rather than replacing it, so the caller's
	 * reference sees the change.
	 */
	private CallBackHuibao callBackHuibao = new CallBackHuibao() {
		@Override
		public void setCurrentHuibao(HuiBaoInfo info) {
			// selected must not be null, or both this method and getView throw.
			selected.setId(info.getId());
			selected.setContent(info.getContent());
			notifyDataSetChanged();
		}
	};

	public HuiBaoAdapter(Context context, ArrayList<HuiBaoInfo> arrayList, HuiBaoInfo selected) {
		this.context = context;
		this.arrayList = arrayList;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so positions are the only way to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent means the item root's layout parameters from XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_huibao, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.image_yes = (ImageView) convertView.findViewById(R.id.image_yes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HuiBaoInfo huiBaoInfo = arrayList.get(position);
		// A row with a null id is never marked, even when the selected id is also null.
		boolean isSelected = huiBaoInfo.getId() != null && huiBaoInfo.getId().equals(selected.getId());
		viewHolder.tv_title.setText(huiBaoInfo.getContent());
		viewHolder.tv_title.setSelected(isSelected);
		viewHolder.image_yes.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on each bind so that a recycled row captures its current item, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBackHuibao.setCurrentHuibao(huiBaoInfo);
			}
		});
		return convertView;
	}

	/**
	 * Caches the two child views, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView tv_title;
		public ImageView image_yes;
	}
}
