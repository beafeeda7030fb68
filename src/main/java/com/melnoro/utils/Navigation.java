/*
 * Drives an auto-scrolling banner shown as a header of an XListView. iniNavigation requests the
 * banners, parses them into BannerInfo, refills the shared arrayList and messages the Handler. The
 * Handler drops the header when the list is empty, or re-adds it and calls show, which builds the
 * pager and indicator once and restarts the timer. Runnable r advances one page every 3000 ms and
 * reposts itself. onDestroy nulls the handler, so it has to be the last call.
 */
package com.melnoro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.fenrolor.yuefu.Constant;
import com.melveren.custom.XListView;
import com.melnoro.adapter.NearWishesAdapter;
import com.melnoro.yuefu.bean.BannerInfo;
import com.melnoro.yuefu.bean.BeanBase;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.adapter.MyNavigationPagerAdapter;
import com.drasalin.customView.Indicator2;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Navigation {

	private ViewPager viewPager;
	private Indicator2 indictor;
	private Context context;
	private ArrayList<BannerInfo> arrayList;
	private MyNavigationPagerAdapter myNavigationPagerAdapter;
	private int nums;
	private Handler handler;
	private final static long delayMillis = 3000;
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			handler.postDelayed(this, delayMillis);
		}
	};
	private boolean isHaveHeader = true;

	public Navigation(final View v, Context context, final XListView mXListView,
			final NearWishesAdapter nearWishesAdapter) {
		this.context = context;

		int widthPx = Utils.getInstance().getDisplayMetrics(context).widthPixels;
		// A 21:9 strip using integer division: a 1080-px-wide screen gives 1080 * 9 / 21 = 462 px.
		int heightPx = widthPx * 9 / 21;
		
		v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPx));

		arrayList = new ArrayList<BannerInfo>();

		// Bound to the constructor's thread, so handleMessage touches views on that thread's
		// Looper whatever thread the loader calls back on.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (arrayList.size() == 0) {
					mXListView.removeHeaderView(v);
					isHaveHeader = false;
				} else {
					if (!isHaveHeader) {
						// The adapter is detached, the header added and the adapter set again, so
						// the list is rebuilt with the header in place.
						mXListView.setAdapter(null);
						mXListView.addHeaderView(v);
						mXListView.setAdapter(nearWishesAdapter);
						isHaveHeader = true;
					}
					show(v, context);
				}
			};
		};
	}

	public void iniNavigation() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject api = new JSONObject();
		MultiUtils.put(api, "service", "bannerList");

		params.add(new BasicNameValuePair("api", api.toString()));
		String url = Constant.server;
		new AsynJsonLoader().loadJson(url, params,
				new AsynJsonLoader.JsonCallback() {

					@Override
					public void restart() {
					}

					@Override
					public void parseJson(String json) {
						BeanBase result = JsonParser.parse(json, BannerInfo.class.getName());
						// The null check stops updates after onDestroy; a non-zero code leaves the
						// current banners untouched.
						if (result.getCode() == 0 && handler != null) {
							@SuppressWarnings("unchecked")
							ArrayList<BannerInfo> bannerList = (ArrayList<BannerInfo>) result
									.getData();
							arrayList.clear();
							if (null != bannerList && bannerList.size() > 0) {
								arrayList.addAll(bannerList);
							}
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	private void show(View v, Context context) {
		if (viewPager == null) {
			viewPager = (ViewPager) v.findViewById(R.id.viewPager);
			indictor = (Indicator2) v.findViewById(R.id.indictor);

			myNavigationPagerAdapter = new MyNavigationPagerAdapter(context,
					arrayList);
			viewPager.setAdapter(myNavigationPagerAdapter);

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

					// The modulo maps the pager position onto a banner index, so the indicator
					// stays in range when the position exceeds the banner count.
					indictor.setSeletion(arg0 % arrayList.size());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}

		viewPager.setVisibility(View.VISIBLE);
		if (arrayList.size() > 1) {
			indictor.setVisibility(View.VISIBLE);
			indictor.setCount(arrayList.size());
		} else {
			indictor.setVisibility(View.INVISIBLE);
		}
		myNavigationPagerAdapter.notifyDataSetChanged();
		onResume();
	}

	public void onStop() {
		if (r != null) {
			handler.removeCallbacks(r);
		}
	}

	/**
	 * Removing any pending run first keeps only one timer queued however often this is called.
	 * Nothing is posted until show has created the pager.
	 */
	public void onResume() {
		onStop();
		if (r != null && viewPager != null) {
			handler.postDelayed(r, delayMillis);
		}
	}

	public void onDestroy() {
		onStop();
		handler = null;
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		arrayList.clear();
		arrayList = null;

		if (myNavigationPagerAdapter != null) {
			myNavigationPagerAdapter.notifyDataSetChanged();
		}
	}
}
