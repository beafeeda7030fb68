/*
 * Pages through a list of photos, one per page, and reuses ImageViews cached under soft references
 * by page position. When tapped, every page opens the same wish, which is set through
 * setDreamInfo.
 */
package com.fenrolor.yuefu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.drasalin.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyNearWishesPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<PhotoInfo> arrayList;
	private DisplayMetrics displayMetrics;
	private DreamInfo dreamInfo;
	private HashMap<Integer, SoftReference<ImageView>> hashMap;

	public MyNearWishesPagerAdapter(Context context,
			ArrayList<PhotoInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		displayMetrics = Utils.getInstance().getDisplayMetrics(context);
		hashMap = new HashMap<Integer, SoftReference<ImageView>>();
	}

	@Override
	public int getCount() {
		// One page per photo with no looping; a null list gives no pages.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final PhotoInfo photoInfo = arrayList.get(position);

		ImageView imageView = null;
		SoftReference<ImageView> softReference = hashMap.get(position);
		// A new screen-wide square view is made when nothing is cached for this position or the
		// cached view has been collected.
		if (softReference == null || softReference.get() == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					displayMetrics.widthPixels, displayMetrics.widthPixels));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			hashMap.put(position, new SoftReference<ImageView>(imageView));
		} else {
			imageView = softReference.get();
		}

		// The listener reads the field at tap time, so a later setDreamInfo also applies to pages
		// already shown.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing until setDreamInfo has been called with a non-null wish.
				if (dreamInfo != null) {
					MultiUtils.toWishDetailsActivity(context, dreamInfo);
				}
			}
		});
		MultiUtils.disPlay(imageView,photoInfo, 0);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}
	
     // 必须重写此方法，保证页面能刷新
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page rebuild on notifyDataSetChanged, which reloads photos
		// after the list changes.
		return POSITION_NONE;
	}
	
	/**
	 * @return the arrayList
	 */
	public ArrayList<PhotoInfo> getArrayList() {
		return arrayList;
	}

	/**
	 * 设置dreamInfo
	 * 
	 * @param dreamInfo
	 *            the dreamInfo to set
	 */
	public void setDreamInfo(DreamInfo dreamInfo) {
		this.dreamInfo = dreamInfo;
	}

}
