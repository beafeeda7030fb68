/*
 * Shows the follow and fan lists as two swipeable pages under a two-tab TabHost, with a search
 * button in the action bar. The tabs supply only empty placeholder content; the real pages are
 * ContactsFragment instances in a ViewPager. A page listener holding the TabHost and a tab
 * listener holding the ViewPager tie the two together. onCreate must build the tabs before the
 * pager because iniViewPager hands the finished tabhost to both listeners.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.melveren.yuefu.fragment.ContactsFragment;
import com.melveren.yuefu.listener.MyOnPageChangeListener;
import com.melveren.yuefu.listener.MyOnTabChangeListener;
import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.adapter.MyPagerAdapter;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class ContactsActivity extends BaseActivity implements TabContentFactory {

	
	private ViewPager viewPager;
	private TabHost tabhost;
	private View parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_contacts, null);
		setContentView(parent);
		iniActionBar();
		iniTabHost();
		iniViewPager();
	}

	private void iniViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ArrayList<Class> list = new ArrayList<Class>();
		list.add(ContactsFragment.class);
		// Both pages use the same fragment class; MyPagerAdapter receives classes, not instances.
		list.add(ContactsFragment.class);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), list));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(tabhost));
		tabhost.setOnTabChangedListener(new MyOnTabChangeListener(viewPager, tabhost));
	}

	private void iniTabHost() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);		
		tabhost.setup();
		// contents and drawableIDs are parallel arrays. The loop runs over contents, so
		// drawableIDs needs at least as many entries.
		String contents[] = { "关注", "粉丝" };
		int drawableIDs[] = { R.drawable.selector_image_attention, R.drawable.selector_image_fans };
		for (int i = 0; i < contents.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_tab_contacts, null);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
			tv_tab.setText(contents[i]);
			
			
			Drawable drawable = getResources().getDrawable(drawableIDs[i]);
			// The icon is sized by getSpecificDP for 17 and spaced from the text by a quarter of
			// that size.
			int specificDP = Utils.getInstance().getSpecificDP(17, context);
			drawable.setBounds(0, 0, specificDP, specificDP);
			if (drawable != null) {
				tv_tab.setCompoundDrawables(drawable, null, null, null);
				tv_tab.setCompoundDrawablePadding(specificDP / 4);
			}
			
			int specificDP2 = Utils.getInstance().getSpecificDP(20, context);
			View view2 = view.findViewById(R.id.tv_line);
			MarginLayoutParams lp = (MarginLayoutParams) view2.getLayoutParams();
			// The first tab's tv_line view gets a left margin and the second gets a right one,
			// insetting the pair from the outer edges.
			if (i == 0) {
				if (lp != null) {
					lp.leftMargin = specificDP2;
				}
			} else {
				if (lp != null) {
					lp.rightMargin = specificDP2;
				}
			}
			tabhost.addTab(tabhost.newTabSpec("tag" + i).setIndicator(view)
					.setContent(this));
		}
	}

	

	private void iniActionBar() {
		android.view.View.OnClickListener onClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchUserActivity.class);
				startActivity(intent);
			}
		};
		MultiUtils.iniActionBar(this, parent, true, true, false, "消息", getResources().getString(R.string.title_activity_contacts), "搜索", null, R.drawable.search_contacts, onClickListener);
	}


	
	
	@Override
	public View createTabContent(String tag) {
		// TabHost requires content for each tab. An empty zero-size view keeps the tabs as
		// indicators only.
		View v = new View(context);
		v.setMinimumHeight(0);
		v.setMinimumWidth(0);
		return v;
	}
}
