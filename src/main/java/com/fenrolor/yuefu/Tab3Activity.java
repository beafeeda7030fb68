/*
 * Builds a tabbed screen with one tab per entry in the tab3Titles string array. Each tab gets an
 * inflated indicator view showing its title, and its content is an Intent that starts WebActivity.
 * The first two tabs pass a page address in the WebActivity.URL extra. Any later tab passes no
 * address, so WebActivity falls back to its default page.
 */
package com.fenrolor.yuefu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 心愿列表
 * 
 */
public class Tab3Activity extends TabActivity {
	private long start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab5);
		TabHost tabs = getTabHost();
		tabs.getTabWidget().setPadding(0, 0, 0, 0);
		tabs.setup();
		// The array length sets the number of tabs, so an empty array gives a host with no tabs.
		String titles[] = getResources().getStringArray(R.array.tab3Titles);
		for (int i = 0; i < titles.length; i++) {
			final View view = getLayoutInflater().inflate(
					R.layout.item_tab3_sub, null);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);

			// 每个标签页的内容是一个WebActivity（用Intent实现）
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			if (i == 0) {
				intent.putExtra(WebActivity.URL,
						"http://www.wishapp.example/postwish-photos.html?tabs=0");
			} else if (i == 1) {
				intent.putExtra(WebActivity.URL,
						"http://www.wishapp.example/postwish-photos.html?tabs=1");
			}
			tv_tab.setText(titles[i]);
			// Tags are built from the index ("tag0", "tag1" and so on), so each tab spec is
			// unique.
			tabs.addTab(tabs.newTabSpec("tag" + i).setIndicator(view)
					.setContent(intent));
		}

	}

	@Override
	public void onBackPressed() {
		System.currentTimeMillis();
		super.onBackPressed();
	}

}
