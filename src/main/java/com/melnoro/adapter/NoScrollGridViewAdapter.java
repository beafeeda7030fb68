/*
 * Shows up to three picked photos in a GridView, followed by an add tile while there is room. Each
 * photo cell has a delete button that removes the photo from the shared list, rebinds the grid,
 * and toggles linear_upload. linear_upload is visible only when the list is empty, and both the
 * constructor and getView size it and the cells from the screen width.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.fenrolor.yuefu.R;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

/**
 * 带加号的GridViewAdapter
 */
public class NoScrollGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoInfo> imagesPath;
	private GridView noScrollGridView;
	private LinearLayout linear_upload;

	public NoScrollGridViewAdapter(Context context,ArrayList<PhotoInfo> imagesPath, GridView noScrollGridView, LinearLayout linear_upload) {
			
		this.context=context;
		this.imagesPath=imagesPath;
		this.noScrollGridView=noScrollGridView;
		this.linear_upload=linear_upload;
		
		// The cell size is one third of the screen width minus getSpecificDP(120). For example, a
		// width of 1080 with that value at 360 gives 720/3 = 240 px, which sets the upload bar's
		// height and each cell's width and height.
		int widthPixels=Utils.getInstance().getDisplayMetrics(context).widthPixels-Utils.getInstance().getSpecificDP(120, context);
		linear_upload.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, widthPixels/3));
	}

	public int getCount() {
		int number = 0;
		// With 1 or 2 photos an extra cell is added for the add tile, so 2 photos give 3 cells.
		// Exactly 3 photos give 3 cells with no add tile, and every other size, including 0, gives
		// 0 cells.
		if (imagesPath.size() < 3&&imagesPath.size()>0) {
			number = imagesPath.size() + 1;
		}else if(imagesPath.size()==3){
			number=3;
		}
		return number;
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=convertView;
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.item_noscrollgridview, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.image=(ImageView)view.findViewById(R.id.rectImageView1);
			
			int widthPixels=Utils.getInstance().getDisplayMetrics(context).widthPixels-Utils.getInstance().getSpecificDP(120, context);
			viewHolder.image.setLayoutParams(new FrameLayout.LayoutParams(widthPixels/3,widthPixels/3));
			
			viewHolder.image_del=(ImageView) view.findViewById(R.id.image_del);
			view.setTag(viewHolder);
		}
		final ViewHolder viewHolder=(ViewHolder) view.getTag();
		// The add image is set before the branch so a recycled cell starts out as an add tile and
		// also has a placeholder while a photo loads.
		viewHolder.image.setImageResource(R.drawable.selector_image_add);
		
		if (position < imagesPath.size()) {
			final PhotoInfo photoInfo = imagesPath.get(position);
			MultiUtils.disPlay(viewHolder.image, photoInfo, R.drawable.selector_image_add);
			viewHolder.image_del.setVisibility(View.VISIBLE);
			viewHolder.image_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The photo is removed by object, not by position, so the listener still finds
					// the right item after earlier removals shift the indexes.
					imagesPath.remove(photoInfo);
					notifyDataSetChanged();
					// Setting the adapter again forces the grid to rebuild all its cells after the
					// count changes.
					noScrollGridView.setAdapter(NoScrollGridViewAdapter.this);
					
					if(imagesPath.size()==0){
						
						linear_upload.setVisibility(View.VISIBLE);
					}else{
						
						linear_upload.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			
		} else {
			// This branch covers the trailing add tile, where position equals the list size; its
			// delete button is hidden.
			viewHolder.image_del.setVisibility(View.INVISIBLE);
			viewHolder.image.setImageResource(R.drawable.selector_image_add);
			System.out.println("最后一个.................");
		}
		// This toggle runs on every bind, so linear_upload is kept in step with the list even when
		// no delete tap happened.
		if(imagesPath.size()==0){
			
			linear_upload.setVisibility(View.VISIBLE);
		}else{
			
			linear_upload.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	
	static class ViewHolder{
		public ImageView image,image_del;
	}
	
}
