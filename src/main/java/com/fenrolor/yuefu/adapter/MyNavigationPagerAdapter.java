/*
 * Drives a banner carousel that seems to loop forever. With two or more banners the pager gets a
 * huge page count, and each page position maps back onto a banner by taking it modulo the list
 * size. Page ImageViews are cached under soft references keyed by that mapped index and reused
 * while still alive. Tapping a banner builds an intent from its reference type and id and opens
 * the matching screen.
 */
package com.fenrolor.yuefu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BannerInfo;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.fenrolor.yuefu.StylesActivity;
import com.fenrolor.yuefu.StylesDetailsActivity;
import com.fenrolor.yuefu.WishDetailsActivity;
import com.fenrolor.yuefu.WishDetailsCustomActivity;
import com.drasalin.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyNavigationPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<BannerInfo> arrayList;
	private DisplayMetrics displayMetrics;
	private DreamInfo dreamInfo;
	/**
	 * Cached page views, keyed by banner index, or by position modulo four when there are exactly
	 * two banners; the collector may clear entries, and then a new view is made.
	 */
	private HashMap<Integer, SoftReference<ImageView>> hashMap;

	public MyNavigationPagerAdapter(Context context,
			ArrayList<BannerInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
		displayMetrics = Utils.getInstance().getDisplayMetrics(context);
		hashMap = new HashMap<Integer, SoftReference<ImageView>>();

	}

	@Override
	public int getCount() {
		int count =0;
		// An empty or null list yields no pages, a single banner one fixed page, and more banners
		// Integer.MAX_VALUE pages, so swiping never reaches an end.
		if (arrayList==null||arrayList.size()==0) {
			count = 0;
		}else if (arrayList!=null&&arrayList.size()==1) {
			count = 1;
		}else{
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
        // Maps any page position to a banner: with three banners, position 7 shows banner 1. The
        // list can't be empty here, since getCount then returns zero.
        int modLength = position % arrayList.size();
        final BannerInfo bannerInfo = arrayList.get(modLength);

		// 对ImageView进行缓存并复用，类似于listview的ConvertView
		// 只有两张图片时按四个位置缓存
		if (arrayList.size()==2) {
			// The pager keeps the pages on both sides of the current one. With two banners those
			// neighbours map to the same banner (positions 5 and 7 both give 1), so caching by
			// position modulo four gives them separate views (keys 1 and 3) instead of one view
			// placed twice. The banner still comes from the modulo-two index above.
			modLength = position % (arrayList.size()+2);
		}
		SoftReference<ImageView> softReference=hashMap.get(modLength);
		ImageView imageView=null;
		if (softReference!=null&&softReference.get()!=null) {
			 imageView = softReference.get();
			 System.out.println("缓存的imageView///能复用="+ position);
		}
        if (imageView ==null) {
        	System.out.println("重新new............"+ position);
        	imageView=new ImageView(context);
    		imageView.setLayoutParams(new ViewGroup.LayoutParams(
    				displayMetrics.widthPixels, displayMetrics.widthPixels));
    		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            hashMap.put(modLength,new SoftReference<ImageView>(imageView));
		}
		// Replaced on every instantiation because a reused view may now show a different banner.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String refType = bannerInfo.getRefType();
				// Reference type 0 opens a wish by id, 6 a custom wish, 2 and 4 a style detail,
				// and anything else the style list on its first tab.
				if ("0".equals(refType)) {
					Intent intent = new Intent(context,
							WishDetailsActivity.class);
					dreamInfo = new DreamInfo();
					dreamInfo.setId(bannerInfo.getRefId());
					intent.putExtra("dreamInfo", dreamInfo);
					intent.putExtra("bannerId", bannerInfo.getBannerId());
					context.startActivity(intent);
				} else if ("6".equals(refType)) {
					Intent intent = new Intent(context,
							WishDetailsCustomActivity.class);
					dreamInfo = new DreamInfo();
					dreamInfo.setId(bannerInfo.getRefId());
					dreamInfo.setProductType("custom");
					intent.putExtra("dreamInfo", dreamInfo);
					intent.putExtra("bannerId", bannerInfo.getBannerId());
					context.startActivity(intent);
				} else if ("2".equals(refType)) {
					Intent intent = new Intent(context,
							StylesDetailsActivity.class);
					ProductInfo productInfo = new ProductInfo();
					productInfo.setId(bannerInfo.getRefId());
					productInfo.setLogoPath(bannerInfo.getPhotoPath());
					productInfo.setWidth(displayMetrics.widthPixels);
					productInfo.setHeight(displayMetrics.widthPixels);
					intent.putExtra("ProductInfo", productInfo);
					intent.putExtra("bannerId", bannerInfo.getBannerId());
					context.startActivity(intent);
				} else if ("4".equals(refType)) {
					Intent intent = new Intent(context,
							StylesDetailsActivity.class);
					ProductInfo productInfo = new ProductInfo();
					productInfo.setId(bannerInfo.getRefId());
					productInfo.setLogoPath(bannerInfo.getPhotoPath());
					productInfo.setWidth(displayMetrics.widthPixels);
					// Type 4 banners are 21:9, so height is width * 9 / 21; a 1080-pixel-wide
					// screen gives 462.
					productInfo.setHeight(displayMetrics.widthPixels * 9 / 21);
					intent.putExtra("ProductInfo", productInfo);
					intent.putExtra("bannerId", bannerInfo.getBannerId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							StylesActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("title", "礼物");
					context.startActivity(intent);
				}
			}
		});
		PhotoInfo info = new PhotoInfo();
		info.setImage_id(bannerInfo.getBannerId().hashCode());
		info.setPath_absolute(bannerInfo.getPhotoPath());
		info.setPath_file(bannerInfo.getPhotoPath());
		MultiUtils.disPlay(imageView,info, 0);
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
		// POSITION_NONE marks every page as gone on notifyDataSetChanged, so each visible page is
		// rebuilt through instantiateItem from the current list.
		return POSITION_NONE;
	}
	
	/**
	 * @return the arrayList
	 */
	public ArrayList<BannerInfo> getArrayList() {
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
