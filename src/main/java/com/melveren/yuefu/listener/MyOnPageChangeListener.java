/*
 * Keeps a TabHost in step with a ViewPager by switching to the tab whose index matches the newly
 * selected page. Page and tab indexes must line up one to one, and a null TabHost is ignored.
 */
package com.melveren.yuefu.listener;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private TabHost tabhost;

	public MyOnPageChangeListener(TabHost tabhost) {
		this.tabhost = tabhost;
	}

	@Override
	public void onPageSelected(int position) {
		if (tabhost != null) {
			tabhost.setCurrentTab(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
