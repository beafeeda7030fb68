/*
 * Shows a one-row list whose single cell holds a NoScrollGridView driven by
 * PersonalCenterAlbum8Adapter. Both adapters share arrayList, so setImageInfos changes the list
 * the inner grid reads, and the notify that follows rebinds the row, which refreshes the inner
 * adapter.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnoro.yuefu.bean.ImageInfo;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.view.NoScrollGridView;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class PersonalCenterXiangCeAdapter extends BaseAdapter {
	private Context context;

	/**
	 * This instance goes to the inner adapter by reference; assigning a new list here would leave
	 * the grid on the old one.
	 */
	private ArrayList<ImageInfo> arrayList = new ArrayList<ImageInfo>();
	private String userId;
	
	public PersonalCenterXiangCeAdapter(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_noscrollview, null);
			
			ViewHolder mViewHolder = new ViewHolder();
			
			mViewHolder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrollGridView1);
			int border = Utils.getInstance().getSpecificDP(10, context);
			mViewHolder.noScrollGridView.setPadding(border, border, border, border);
			mViewHolder.noScrollGridView.setHorizontalSpacing(border);
			mViewHolder.noScrollGridView.setVerticalSpacing(border);
			
			// The inner adapter is made once per inflated row and kept in the holder.
			PersonalCenterAlbum8Adapter album8Adapter = new PersonalCenterAlbum8Adapter(context, arrayList, mViewHolder.noScrollGridView, userId);
			mViewHolder.noScrollGridView.setAdapter(album8Adapter);
			mViewHolder.album8Adapter = album8Adapter;
			
			convertView.setTag(mViewHolder);
		}

		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		
		// Each bind of the row refreshes the inner grid from the shared list.
		mViewHolder.album8Adapter.notifyDataSetChanged();
		
		return convertView;
	}

	static class ViewHolder {
		public NoScrollGridView noScrollGridView;
		public PersonalCenterAlbum8Adapter album8Adapter;
	}
	
	/**
	 * Each incoming item is put at the front after any equal copy is removed, so the order
	 * reverses and no duplicates remain; for example, [A, B] into an empty list gives [B, A]. A
	 * null argument only triggers a refresh.
	 */
	public void setImageInfos(ArrayList<ImageInfo> ii){
		if(ii != null){
			for(int i = 0; i < ii.size(); i++){
				ImageInfo imageInfo = ii.get(i);
				if(arrayList.contains(imageInfo)){
					arrayList.remove(imageInfo);
				}
				
				arrayList.add(0, imageInfo);
			}
		}
		
		notifyDataSetChanged();
	}
}
