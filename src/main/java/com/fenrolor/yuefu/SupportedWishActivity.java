/*
 * Shows the user's supported wishes in two tabs, unfinished and finished, each page a fragment
 * inside a ViewPager. The TabHost supplies only the tab headers, while two listener objects keep
 * the selected tab and the visible page in step. The "position" extra picks the starting tab and
 * defaults to 0.
 */
package com.fenrolor.yuefu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melveren.yuefu.fragment.SupportedWishFinishedFragment;
import com.melveren.yuefu.fragment.SupportedWishUnFinishedFragment;
import com.melveren.yuefu.listener.MyOnPageChangeListener;
import com.melveren.yuefu.listener.MyOnTabChangeListener;
import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.adapter.MyPagerAdapter;

import java.util.ArrayList;

public class SupportedWishActivity extends BaseActivity implements View.OnClickListener, TabHost.TabContentFactory {

	private TabHost tabhost;
	private ViewPager viewPager;
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_my_wish, null);
		setContentView(parent);
		iniActionBar();
		iniTabHost();
		// Must follow iniTabHost, because both listeners created there receive tabhost.
		iniViewPager();
		int position = getIntent().getIntExtra("position", 0);
		// Selected after both listeners are attached, so the chosen tab and page can be kept in
		// step from the start.
		tabhost.setCurrentTab(position);
	}

	private void iniViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ArrayList<Class> list = new ArrayList<Class>();
		// Page order must match the tab labels: index 0 is unfinished, index 1 is finished.
		list.add(SupportedWishUnFinishedFragment.class);
		list.add(SupportedWishFinishedFragment.class);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabhost));
		tabhost.setOnTabChangedListener(new MyOnTabChangeListener(viewPager,tabhost));
	}

	private void iniTabHost() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.setup();
		String[] labels = {"未结束", "已结束" };
		Drawable[] drawables = { getResources().getDrawable(R.drawable.selector_bg_manager_actionbar_icon1),
				getResources().getDrawable(R.drawable.selector_bg_manager_actionbar_icon2) };
		for (int i = 0; i < labels.length; i++) {
			View tabView = getLayoutInflater().inflate(R.layout.layout_manager_actionbar, null);
			TextView tv_tab = (TextView) tabView.findViewById(R.id.tv_title);
			ImageView iv_icon = (ImageView) tabView.findViewById(R.id.iv_icon);
			iv_icon.setImageDrawable(drawables[i]);
			tv_tab.setText(labels[i]);
			// Each tab gets tag "tag0" or "tag1", its inflated header view, and an empty content
			// view from createTabContent.
			tabhost.addTab(tabhost.newTabSpec("tag" + i).setIndicator(tabView).setContent(this));
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, false,
				"返回",
				"我的支持",
				null, null,
				null, null);
	}

	// tab pages are shown by the ViewPager, so each tab gets an empty placeholder view
	@Override
	public View createTabContent(String tag) {
		View view = new View(this);
		view.setMinimumHeight(0);
		view.setMinimumWidth(0);
		return view;
	}
}
