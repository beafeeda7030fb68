/*
 * Serves as a start screen that either forwards a stored logged-in user to MainActivity or shows a
 * five-page guide with login and register links. It reads a channel number from the manifest
 * meta-data. Channel 3 keeps an image visible and delays the check by 1500 ms; any other channel
 * hides the image and posts it with no delay. Tapping a link finishes the activity, so the delayed
 * task checks isFinishing first. ImageViews and Bitmaps built for the pages are cached by position
 * and released in onDestroy.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.customView.Indicator2;
import com.drasalin.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 引导界面
 * 
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

	private View parent;
	/**
	 * Both caches are keyed by page position, so a page that scrolls back into view reuses its
	 * view and decoded bitmap.
	 */
	private HashMap<Integer, ImageView> images;
	private HashMap<Integer, Bitmap> bitmaps;
	/**
	 * Stays 0 when the key is absent, since Bundle.getInt defaults to 0.
	 */
	private int umeng_chanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColr(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_guide_page, null);
		setContentView(parent);
		iniLoginRegister();

		setParent(parent);

		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// 友盟渠道
			Bundle metaData = applicationInfo.metaData;
			Set<String> keySet = metaData.keySet();
			for (String string : keySet) {
				System.out.println("keySet:" + string);
			}
			umeng_chanel = metaData.getInt("UMENG_CHANNEL");
			System.out.println("友盟渠道....." + umeng_chanel);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Only channel 3 keeps the image shown during the delay.
		if (3 != umeng_chanel) {
			findViewById(R.id.image).setVisibility(View.GONE);
		}

		// 判断用户是否登录
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The task may fire after a link was tapped and finish() called; returning avoids
				// starting MainActivity or building the pager on a closing screen.
				if (isFinishing()) {// 已经去了登录或注册
					return;
				}
				UserInfo LoginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
				// A user counts as logged in only when stored info exists and its id is non-empty.
				if (LoginUserInfo != null && !TextUtils.isEmpty(LoginUserInfo.getId())) {
					startActivity(new Intent(context, MainActivity.class));
					finish();
				} else {
					findViewById(R.id.image).setVisibility(View.GONE);
					iniViewPager();
				}
			}
		}, 3 == umeng_chanel ? 1500 : 0);

	}

	private void iniViewPager() {

		final int[] ids = { R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.g5 };
		images = new HashMap<>();
		bitmaps = new HashMap<>();
		// The screen size is used both as each page view's layout size and as the target size for
		// decoding its bitmap.
		final int width = Utils.getInstance().getDisplayMetrics(context).widthPixels;
		final int height = Utils.getInstance().getDisplayMetrics(context).heightPixels;
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		final Indicator2 indictor = (Indicator2) findViewById(R.id.indictor);
		indictor.setCount(ids.length);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return ids.length;
			}

			@Override
			public void destroyItem(android.view.ViewGroup container, int position, Object object) {
				// Only detaches the view; the cache keeps it and its bitmap, so instantiateItem
				// later re-adds the same ImageView.
				container.removeView((ImageView) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = images.get(position);
				if (imageView == null) {
					imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
					images.put(position, imageView);
				}

				Bitmap bitmap = bitmaps.get(position);
				if (bitmap == null) {
					// Each drawable is decoded at most once per activity, on the first visit to
					// its page.
					bitmap = Utils.getAvailableBitmapById(getResources(), width, height, ids[position]);
					bitmaps.put(position, bitmap);
				}
				imageView.setImageBitmap(bitmap);

				container.addView(imageView);
				return imageView;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the indicator's highlighted dot in step with the current page.
				indictor.setSeletion(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void iniLoginRegister() {
		TextView tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_register:
			MultiUtils.toRegister(this);
			// Finishing here means Back does not return to the guide.
			finish();
			break;

		case R.id.tv_login:
			Intent intent2 = new Intent(this, LoginActivity.class);
			intent2.putExtra("showDelete", true);
			intent2.putExtra("title", ((TextView) v).getText().toString());
			intent2.putExtra("subTitle", "注册");
			intent2.putExtra("url", "http://www.app-host.example/login.html");
			startActivity(intent2);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both maps stay null until iniViewPager runs, so this is skipped when a logged-in user
		// went straight to MainActivity.
		if (images != null && bitmaps != null) {
			Set<Map.Entry<Integer, ImageView>> entrySet = images.entrySet();
			for (Map.Entry<Integer, ImageView> entry : entrySet) {
				// Views drop their bitmaps before the recycle loop, so no ImageView still points
				// at a recycled bitmap.
				entry.getValue().setImageBitmap(null);
			}
			Set<Map.Entry<Integer, Bitmap>> entrySet2 = bitmaps.entrySet();
			for (Map.Entry<Integer, Bitmap> entry : entrySet2) {
				entry.getValue().recycle();
			}
			images.clear();
			images = null;
			bitmaps.clear();
			bitmaps = null;
		}
		MultiUtils.bgToNull(parent);
	}
}
