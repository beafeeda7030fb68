/*
 * Hosts the signed-in home screen: a DragLayout side menu holding the user's profile and five
 * navigation rows, with NearWishesFragment in the content area. Before building views, onCreate
 * clears the other activities and requests a location. onResume reloads the stored login user and
 * refills the menu header, so changes saved on other screens show when the user returns. Leaving
 * the screen takes two back presses within 1500 ms while the menu is closed.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveren.yuefu.fragment.NearWishesFragment;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.fenrolor.yuefu.adapter.ImageListAdapter;
import com.fenrolor.yuefu.adapter.LeftContentAdapter;
import com.fenrolor.yuefu.easemob.HxMainListener;
import com.fenrolor.yuefu.lbs.BaiduLbsApplication;
import com.fenrolor.yuefu.view.DragLayout;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements android.view.View.OnClickListener {
	private ImageListAdapter adapter;
	private DragLayout dl;
	private HxMainListener hxMainListener;
	private ImageView iv_icon, image_userIcon;
	private TextView tv_nickName, tv_lv, tv_yufuId;
	private ListView lv;
	private View parent;
	private TextView tv_msgNum;// 新消息数量
	private GridView gv_img;
	private TextView tv_noimg;// 没有图片显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MultiUtils.clearOtherActivities(this);
		// 获取定位信息
		BaiduLbsApplication.getLocation(this);
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(parent);
		initDragLayout();
		initView();

		DisplayMetrics displayMetrics = Utils.getInstance().getDisplayMetrics(context);
		System.out.println(displayMetrics.widthPixels + "///" + displayMetrics.heightPixels);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initDragLayout() {
		// 侧滑菜单
		dl = (DragLayout) findViewById(R.id.dl);
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
				shake();
			}

			@Override
			public void onDrag(float percent) {
			}
		});

	}

	private void initView() {
		iniLeftMenu();
		iniRightContent();
	}

	/**
	 * 右侧内容区域内容
	 */
	private void iniRightContent() {
		// commitAllowingStateLoss does not throw if the activity state has already been saved. The
		// cost is that this transaction may be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.linear_content, new NearWishesFragment()).commitAllowingStateLoss();
	}

	/**
	 * 左侧菜单内容
	 */
	private void iniLeftMenu() {
		LinearLayout linear_header = (LinearLayout) findViewById(R.id.linear_header);
		DisplayMetrics displayMetrics = Utils.getInstance().getDisplayMetrics(context);
		int width = displayMetrics.widthPixels;
		// The header keeps 65% of the screen width as content and pads the rest on the right. For
		// example, a width of 1080 gives leftWidth (int)(702.0) = 702 and paddingRight 378.
		int leftWidth = (int) (width * 0.65);
		System.out.println("左边padding:" + width + "/" + leftWidth);
		int paddingRight = width - leftWidth;
		linear_header.setPadding(0, 0, paddingRight, 0);

		// 用户信息
		image_userIcon = (ImageView) findViewById(R.id.image_userIcon);
		image_userIcon.setOnClickListener(this);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_yufuId = (TextView) findViewById(R.id.tv_yufuId);
		tv_lv = (TextView) findViewById(R.id.tv_lv);
		// Must come after the three TextViews and the icon are looked up, since fillUserInfo
		// writes into them.
		fillUserInfo();

		lv = (ListView) findViewById(R.id.lv);
		// names and imageIds are parallel lists, so index i of each forms row i. onItemClick maps
		// positions 0 to 4 in this same order, so a new row needs both a new entry here and a
		// matching branch there.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> imageIds = new ArrayList<Integer>();
		// 搜索用户
		names.add("搜索用户");
		imageIds.add(R.drawable.personal_search);
		// 我的心愿
		names.add("我的心愿");
		imageIds.add(R.drawable.personal_post);
		// 我的支持
		names.add("我的支持");
		imageIds.add(R.drawable.personal_support);
		// 我的钱包
		names.add("我的钱包");
		imageIds.add(R.drawable.personal_wallet);
		// 设置
		names.add("设置　　");
		imageIds.add(R.drawable.personal_setting);
		lv.setAdapter(new LeftContentAdapter(context, names, imageIds));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 搜索用户
				if (position == 0) {
					startActivity(new Intent(context, SearchUserActivity.class));
				}
				// 我的心愿
				else if (position == 1) {
					startActivity(new Intent(context, MyPublishedWishActivity.class));
				}
				// 我的支持
				else if (position == 2) {
					startActivity(new Intent(context, SupportedWishActivity.class));
				}
				// 我的钱包
				else if (position == 3) {
					startActivity(new Intent(context, WalletCashAcitivity.class));
				}
				// 设置　　
				else if (position == 4) {
					startActivity(new Intent(context, SettingActivity.class));
				}
			}
		});
	}

	private void fillUserInfo() {
		tv_nickName.setText(loginUserInfo.getNickName());
		// toString is called directly on the id, so a null id throws here.
		tv_yufuId.setText(loginUserInfo.getYuefuId().toString());
		String logoPath = loginUserInfo.getLogoPath();
		if (!TextUtils.isEmpty(logoPath)) {
			MultiUtils.getBigUserLogo(image_userIcon, logoPath);
		}
		// A null level is shown as "0".
		tv_lv.setText(loginUserInfo.getLevel() == null ? "0" : loginUserInfo.getLevel().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginUserInfo.setId(null);
		// Reads a fresh copy from preferences, where LoginActivity stores the user, so the header
		// reflects the latest saved profile.
		loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
		fillUserInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void shake() {
	}

	/**
	 * Time of the last back press that did not exit. It starts at 0, so the first press never
	 * exits.
	 */
	private long start;

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Example: a press at time t followed by another at t+1200 ms, with the menu closed,
		// exits. A second press at t+2000 ms instead closes the menu, shows the toast again and
		// resets start. If the menu is open, the press closes it and restarts the timer.
		if (now - start <= 1500 && !dl.isOpen()) {
			super.onBackPressed();
		} else {
			dl.close();
			MultiUtils.showToast(this, "请再按一次退出!");
			start = now;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_userIcon:
			Intent intent = new Intent(context, PersonalCenterActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void showLeft() {
		// dl is only set in onCreate, so a call made before that does nothing.
		if (dl != null) {
			dl.open();
		}
	}
}
