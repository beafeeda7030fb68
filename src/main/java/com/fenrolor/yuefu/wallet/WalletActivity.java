/*
 * Hosts tabs built from the tab5Titles string array, each showing a separate activity: the first
 * shows MyCashActivity and the second MyCouponsActivity. Every tab uses the same inflated
 * indicator layout with its own title and a background chosen by its position.
 */
package com.fenrolor.yuefu.wallet;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrolor.yuefu.R;

public class WalletActivity extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tab5);
		
		TabHost tabHost = getTabHost();
		tabHost.setup();
		
		String[] titles = getResources().getStringArray(R.array.tab5Titles);
		View view;
		for (int i = 0; i < titles.length; i++)
		{
			view = getLayoutInflater().inflate(R.layout.item_tab5_sub, null);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
			Intent intent = new Intent();
			
			// Index 0 gets the left-edge background and index 1 the right-edge one, so the array
			// is expected to hold two titles.
			if(i==0){
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tab5_sub_left));
				intent.setClass(this, MyCashActivity.class);
			}else if(i==1){
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_tab5_sub_right));
				intent.setClass(this, MyCouponsActivity.class);
			}
			
			
			tv_tab.setText(titles[i]);
			// Tab tags are built from the index, giving "tag0" and "tag1".
			tabHost.addTab(tabHost.newTabSpec("tag" + i).setIndicator(view).setContent(intent));
		}
	}
 
	private long start;

	@Override
	public void onBackPressed()
	{
		System.currentTimeMillis();
		super.onBackPressed();
	}
}
