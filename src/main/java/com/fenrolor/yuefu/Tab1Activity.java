/*
 * Hosts two tabs, each running a WebActivity on a different wish-list url, the second adding a
 * sort filter. A radio group in the action bar switches between them. The filter text opens a
 * filter popup.
 */
package com.fenrolor.yuefu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrolor.yuefu.view.PopupWindowShuaiXuan;

public class Tab1Activity extends TabActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab1);
		TabHost tabHost = getTabHost();
		// setup is called on the TabActivity's host before any tabs are added.
		tabHost.setup();
		
		iniActionBar();
		iniTabHost();
	}
	

	private void iniTabHost() {
		TabHost tabHost = getTabHost();
		Intent intent;
		intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://www.wishlist.example/wish-list.html");
		// The indicator is empty because tab switching is driven only by the radio group.
		tabHost.addTab(tabHost.newTabSpec("tag0").setIndicator("").setContent(intent));
		
		intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://www.wishlist.example/wish-list.html?filter_sort=1");
		tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator("").setContent(intent));
	}

	private void iniActionBar() {
		TextView tv_sx = (TextView) findViewById(R.id.tv_sx);
		TextView tv_fb = (TextView) findViewById(R.id.tv_fb);
		tv_sx.setOnClickListener(this);
		tv_fb.setOnClickListener(this);
		RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio0 selects tab 0 and radio1 selects tab 1; any other id leaves the tab
				// unchanged.
				switch (checkedId) {
				case R.id.radio0:
					getTabHost().setCurrentTab(0);
					break;
				case R.id.radio1:
					getTabHost().setCurrentTab(1);
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tab1, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Both tv_sx and tv_fb use this listener, but only tv_sx has a case; a tv_fb click does
		// nothing.
		switch (v.getId()) {
		case R.id.tv_sx:
			PopupWindowShuaiXuan.showPop(this, v, v, null, null, null, 0);
			break;
		}
	}

}
