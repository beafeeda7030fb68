/*
 * Keeps a ViewPager in step with a TabHost: whenever the selected tab changes, the pager moves to
 * the page with the same index as the current tab.
 */
package com.melveren.yuefu.listener;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;

public class MyOnTabChangeListener implements TabHost.OnTabChangeListener {
	private TabHost tabhost;
	private ViewPager viewPager;

	public MyOnTabChangeListener(ViewPager vp, TabHost tabhost) {
		this.viewPager = vp;
		this.tabhost = tabhost;
	}

	@Override
	public void onTabChanged(String tabId) {

		if(viewPager!=null&&tabhost!=null)
		{
			viewPager.setCurrentItem( tabhost.getCurrentTab());
		}
	}
}
