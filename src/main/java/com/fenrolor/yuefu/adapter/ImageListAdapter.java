/*
 * Shows a grid of photos, each with a selection mark, and lets the user pick up to a set number of
 * them. The caller passes in a shared list of selected photos and fills the grid through addAll.
 * getView draws each cell as a square sized from the screen width, loads its image, and shows the
 * checked mark when the shared list contains that photo. Tapping a cell adds or removes the photo
 * in that same list and reports the new count through the optional callback.
 */
package com.fenrolor.yuefu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackPhotoNums;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.fenrolor.yuefu.R;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {

	private ArrayList<PhotoInfo> paths = new ArrayList<PhotoInfo>();
	private Context context;
	/**
	 * The caller's own list is kept by reference, so selections made here are seen by the caller,
	 * and a photo already in it shows as checked.
	 */
	private ArrayList<PhotoInfo> selectedPaths;
	private int maxCount = 3;
	private Bitmap check;
	private Bitmap checked;
	private static final String CheckBox = null;
	/**
	 * 图片宽度
	 */
	private int width;
	private LayoutInflater infalter;
	Point mPoint = new Point(400, 400);// 用来封装ImageView的宽和高的对象
	private GridView gridView1;

	private CallBackPhotoNums callBackPhotoNums;

	public ImageListAdapter(Context context,
			ArrayList<PhotoInfo> selectedPaths, GridView gridview,
			int mSelectCount) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
		this.selectedPaths = selectedPaths;
		// 两个bitmap
		check = Utils.getAvailableBitmapById(context.getResources(), 100, 100,
				R.drawable.photo_check);
		// Both marks are decoded once at 100 by 100 and shared by every cell.
		checked = Utils.getAvailableBitmapById(context.getResources(), 100,
				100, R.drawable.photo_checked);
		// 动态计算
		this.gridView1 = gridview;
		this.maxCount = mSelectCount;
		// Cell side is the screen width minus four times the grid's left padding, split over three
		// columns; a 1080-pixel screen with 12-pixel padding gives (1080 - 48) / 3 = 344.
		int totalPadding = gridview.getPaddingLeft() * 4;
		DisplayMetrics dm = Utils.getInstance().getDisplayMetrics(context);
		int screenWidth = dm.widthPixels;
		width = (screenWidth - totalPadding) / 3;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public PhotoInfo getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears and refills the photo list but does not call notifyDataSetChanged, so the grid only
	 * redraws when that is called elsewhere.
	 */
	public void addAll(ArrayList<PhotoInfo> paths) {
		this.paths.clear();
		this.paths.addAll(paths);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder itemHolder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.item_image, null);
			itemHolder = new ViewHolder();
			itemHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					width, width);
			itemHolder.iv_item.setLayoutParams(layoutParams);
			itemHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);

			// With a limit of one the mark is hidden, and no click listener is set further down,
			// so cells can't be toggled.
			if (maxCount == 1) {
				itemHolder.imageView.setVisibility(View.GONE);
			}

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ViewHolder) convertView.getTag();
		}
		final PhotoInfo photoInfo = paths.get(position);

		
		if (mPoint.x == 0 || mPoint.y == 0) {
			mPoint.x = itemHolder.iv_item.getWidth();
			mPoint.y = itemHolder.iv_item.getHeight();
		}
		// Loads only when the photo has a file path, decoding at the cell size in RGB_565, which
		// takes two bytes per pixel instead of four.
		if (!TextUtils.isEmpty(photoInfo.getPath_file())) {
                 ImageSize imageSize=new ImageSize(width, width);
                 BitmapFactory.Options options=new BitmapFactory.Options();
                 options.inPurgeable=true;
                 options.inInputShareable=true;
                 options.inPreferredConfig=Bitmap.Config.RGB_565;
                 imageSize.setOptions(options);
                com.melnoro.utils.MultiUtils.disPlay(itemHolder.iv_item, photoInfo.getPath_file(), imageSize, R.drawable.default_image_2121bg);
		}

		if (selectedPaths.contains(photoInfo)) {
			itemHolder.imageView.setImageBitmap(checked);
		} else {
			itemHolder.imageView.setImageBitmap(check);
		}

		if (maxCount != 1) {
			// Set anew on each call because cells are recycled; the listener must capture this
			// position's photo and holder.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedPaths.contains(photoInfo)) {
						itemHolder.imageView.setImageBitmap(check);
						selectedPaths.remove(photoInfo);
					} else {
						// Adding is refused once the list holds maxCount photos; the callback's
						// showToast runs instead and the mark stays unchecked.
						if (selectedPaths.size() < maxCount) {
							itemHolder.imageView
									.setImageBitmap(checked);
							selectedPaths.add(photoInfo);
						} else {
							if (callBackPhotoNums != null) {
								callBackPhotoNums.showToast();
							}
						}
					}
					// Runs after every tap, including a refused one, so the callback always gets
					// the current count.
					if (callBackPhotoNums != null) {
						callBackPhotoNums.setPhotoNums(selectedPaths.size());
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_item;
		ImageView imageView;
	}

	/**
	 * 回调方法设置选中图片数
	 */
	public void setCallBackPhotoNums(CallBackPhotoNums callBackPhotoNums) {
		this.callBackPhotoNums = callBackPhotoNums;
	}

}
