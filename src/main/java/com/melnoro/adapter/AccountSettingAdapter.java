/*
 * Backs the account settings list: each string becomes a row title, the first two rows show the
 * logged-in user's mobile number and id from SharePreferencesUtils, and the last row uses a second
 * layout whose two click targets open the change-password screen or log out. getItemViewType picks
 * the layout, and getView inflates it once per recycled view and keeps the found text views in a
 * ViewHoler tag.
 */
package com.melnoro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.AltPwdActivity;
import com.fenrolor.yuefu.LoginActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.easemob.HxAccountManager;

import java.util.ArrayList;

/**
 * 账户设置
 */
public class AccountSettingAdapter extends BaseAdapter {

	private Activity settingActivity;
	private ArrayList<String> arrayList;

	public AccountSettingAdapter(Activity settingActivity,
			ArrayList<String> arrayList) {
		this.settingActivity = settingActivity;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only the final position is type 1. For example, with four titles position 3 gets the second
	 * layout and positions 0 to 2 the first.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == arrayList.size() - 1) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(settingActivity).inflate(
						R.layout.item_account_setting, null);
				break;
			case 1:
				convertView = LayoutInflater.from(settingActivity).inflate(
						R.layout.item_account_setting2, null);
				// Listeners are attached only when a type-1 view is first inflated; they need no
				// position, and the list reuses this view only for type-1 rows, so they stay
				// correct.
				convertView.findViewById(R.id.linear).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(settingActivity,
										AltPwdActivity.class);
								settingActivity.startActivity(intent);
							}
						});
				convertView.findViewById(R.id.bt_exit).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 清除用户登录信息
								SharePreferencesUtils.clear(settingActivity);
								
								// Stored login data is cleared first, then the login screen opens.
								// Other activities are closed only after it starts, and the chat
								// account is logged out last.
								Intent intent = new Intent(settingActivity,
										LoginActivity.class);
								intent.putExtra("showDelete", true);
								intent.putExtra("title", settingActivity
										.getResources().getString(
												R.string.login));
								intent.putExtra("subTitle", "立即注册");
								intent.putExtra("url",
										"http://www.app-site.example/login.html");
								settingActivity.startActivity(intent);
								// 关闭activity
								MultiUtils.clearOtherActivities(null);
								
								// 登出
								HxAccountManager.logout();
							}
						});
				break;
			default:
				break;
			}
			// One holder shape serves both types, looking up tv_title and tv_value in whichever
			// layout was inflated.
			viewHoler = new ViewHoler();
			viewHoler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHoler.tv_subTitle = (TextView) convertView
					.findViewById(R.id.tv_value);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		viewHoler.tv_title.setText(arrayList.get(position));

		// Preferences are read on every bind. Position 0 shows the mobile number and position 1
		// the id, joined to an empty string to make text.
		UserInfo loginUserInfo = SharePreferencesUtils
				.getLoginUserInfo(settingActivity);
		if (position == 0) {
			viewHoler.tv_subTitle.setText(loginUserInfo.getMobile());
		} else if (position == 1) {
			viewHoler.tv_subTitle.setText(loginUserInfo.getYuefuId() + "");
		}

		return convertView;
	}

	/**
	 * 缓存类
	 * 
	 */
	static class ViewHoler {
		public TextView tv_title;
		public TextView tv_subTitle;
	}
}
