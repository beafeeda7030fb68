/*
 * Shows the user's wishes on two pages, unfinished and finished, as a TabHost over a ViewPager
 * that two listeners keep in step. onCreate builds the action bar, then the tabs, then the pager.
 * The pager step must run after the tab step, because both listeners are given the tabhost it sets
 * up. The tabs carry only indicators. Their content is the empty view from createTabContent, so
 * what the user sees comes from the pager's fragments.
 */
package com.fenrolor.yuefu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melveren.yuefu.fragment.MyWishFinishedFragment;
import com.melveren.yuefu.fragment.MyWishUnFinishedFragment;
import com.melveren.yuefu.listener.MyOnPageChangeListener;
import com.melveren.yuefu.listener.MyOnTabChangeListener;
import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.adapter.MyPagerAdapter;

import java.util.ArrayList;

//我的心愿

public class MyWishActivity extends BaseActivity implements View.OnClickListener,
		TabHost.TabContentFactory {
	private View parent;
	private TabHost tabhost;

	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate( R.layout.activity_my_wish, null);
		setContentView(parent);
		iniActionBar();
		iniTabHost();
		iniViewPager();
	}

	private void iniViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Fragment classes in page order. Index 0 pairs with tab "tag0" (未结束) and index 1 with
		// "tag1" (已结束), so adding or reordering pages needs the same change to the tab arrays.
		ArrayList<Class> arrayList = new ArrayList<Class>();
		arrayList.add(MyWishUnFinishedFragment.class);
		arrayList.add(MyWishFinishedFragment.class);

		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				arrayList));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabhost));
		tabhost.setOnTabChangedListener(new MyOnTabChangeListener(viewPager,
				tabhost));

	}

	private void iniTabHost() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.setup();
		// The loop indexes titles and drawables together, so both arrays must keep the same
		// length.
		String[] arrays_str = { "未结束", "已结束"  };
		Drawable drawables[] = {
				getResources().getDrawable(
						R.drawable.selector_bg_manager_actionbar_icon1),
				getResources().getDrawable(
						R.drawable.selector_bg_manager_actionbar_icon2),
				};
		for (int i = 0; i < arrays_str.length; i++) {
			View view = getLayoutInflater().inflate(
					R.layout.layout_manager_actionbar, null);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_icon.setImageDrawable(drawables[i]);
			tv_tab.setText(arrays_str[i]);
			// Each tab gets the tag "tag" plus its index, so the two tabs are "tag0" and "tag1".
			tabhost.addTab(tabhost.newTabSpec("tag" + i)// 新建一个tab
					.setIndicator(view).setContent(this));
		}

	}

	private void iniActionBar() {

		MultiUtils.iniActionBar(this, parent, true, true, false, "返回","发布的心愿", null, null, null,null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View createTabContent(String tag) {

		// A zero-size placeholder, so the tab content area takes no room and the pager shows
		// through.
		View view = new View(this);
		view.setMinimumHeight(0);
		view.setMinimumWidth(0);
		return view;
	}

}
