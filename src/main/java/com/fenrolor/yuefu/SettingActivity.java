/*
 * Builds the settings screen: a list of four text entries between a header, showing the account's
 * mobile number and account actions, and a footer holding the logout button. The activity is the
 * click listener for the logout button and the header rows and dispatches on view id in onClick,
 * while list entries go through a separate item listener. Logout sends a request without waiting
 * for its reply, then opens the login screen and clears stored preferences, the hx session and the
 * other activities. Clearing the cache waits for the user to confirm in a dialog.
 */
package com.fenrolor.yuefu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveren.yuefu.photo.UniversalImageLoadTool;
import com.melnoro.adapter.SettingAdapter;
import com.melnoro.utils.AppVersionMgr;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.fenrolor.yuefu.easemob.HxAccountManager;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick serves views in both the header and the footer.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private View parent;
	private Button bt_submit;
	private TextView tv_memory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_setting, null);
		setContentView(parent);
		
		iniActionBar();
		iniListView();
	}

	private void iniListView() {
		
		// 设置listView
		ListView mListView = (ListView) findViewById(R.id.listView1);
		mListView.setDividerHeight(0);
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("用户协议");
		arrayList.add("隐私条款");
		arrayList.add("新版本检测");
		arrayList.add("意见反馈");
		
		View headerView = getLayoutInflater().inflate(R.layout.header_setting, null);
		iniHeaderView(headerView);
		// The header takes position 0, so the four entries arrive in onItemClick at positions 1 to
		// 4.
		mListView.addHeaderView(headerView);
		// bottom_setting is inflated twice; this copy stays inside the list with its linear
		// section hidden, leaving only the logout button.
		View footerView = getLayoutInflater().inflate(R.layout.bottom_setting, null);
		footerView.findViewById(R.id.linear).setVisibility(View.GONE);
		iniFooterView(footerView);
		mListView.addFooterView(footerView);
		View footerView2 = getLayoutInflater().inflate(R.layout.bottom_setting, null);
		// The second copy hides its logout button and is appended to the root below the list,
		// which needs the layout root to be a LinearLayout.
		footerView2.findViewById(R.id.bt_submit).setVisibility(View.GONE);
		((LinearLayout) parent).addView(footerView2);
		
		
		mListView.setAdapter(new SettingAdapter(this, arrayList));
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The header at 0 and the footer at 5 match no case; e.g. the third entry,
						// version check, arrives as 3.
						switch (position) {
						case 1: // 用户协议
							MultiUtils.toYhxy(context);
							break;
						case 2: // 隐私条款
							 MultiUtils.toYstk(context);
							break;
						case 3: // 新版本检测
							checkVersion();
							break;

						case 4: // 意见反馈
							Intent intent2 = new Intent(context,
									FeedbackActivity.class);
							startActivity(intent2);
							break;
						}
					}
				});
	}

	protected void checkVersion() {
		AppVersionMgr appVersionMgr = new AppVersionMgr(this);
		appVersionMgr.checkVersion(true, this);
	}

	private void iniFooterView(View footerView) {
		// bt_submit comes from the in-list footer, the only copy whose button stays visible.
		bt_submit = (Button) footerView.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	private void iniHeaderView(View headerView) {
		TextView tv_tel = (TextView) headerView.findViewById(R.id.tv_tel);
		// Shows the mobile number of the logged-in user held by the base activity.
		tv_tel.setText(loginUserInfo.getMobile());
		
		headerView.findViewById(R.id.linear_alterPwd).setOnClickListener(this);
		headerView.findViewById(R.id.linear_address).setOnClickListener(this);
		// Kept as a field so the cache dialog can reset it to 0M after clearing.
		tv_memory = (TextView) headerView.findViewById(R.id.tv_memory);
		headerView.findViewById(R.id.linear_clear).setOnClickListener(this);
	}

	private void iniActionBar() {
		String title = getResources().getString(R.string.title_activity_setting);
		
		MultiUtils.iniActionBar(this, parent,
				true, true, false, "返回", title, null, null, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:// 退出登陆
			// 发网络请求logout
			List<NameValuePair> postEntities = new ArrayList<NameValuePair>();
			// The request is built before preferences are cleared below, so it still carries the
			// current token and push device token.
			JSONObject json = new JSONObject();
			//{“service”:”logout”,”deviceId”:””,”token”:””}
			MultiUtils.put(json, "service", "logout");
			MultiUtils.put(json, "deviceId", MultiUtils.getMsgPushDeviceToken(context));
			MultiUtils.put(json, "token", loginUserInfo.getToken());
			postEntities.add(new BasicNameValuePair("api", json.toString()));
			System.out.println("注销登录");
			// Both callbacks are empty, so local logout goes ahead whatever the server replies or
			// if the call fails.
			new AsynJsonLoader().loadJson(Constant.server, postEntities,
					new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
						}

						@Override
						public void parseJson(String json) {
						}
					});

			// The login screen is started first; stored account data, the hx session and the other
			// activities are cleared after it.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("showDelete", true);
			intent.putExtra("title", context.getResources().getString(R.string.login));
			intent.putExtra("subTitle", "立即注册");
			intent.putExtra("url", "http://www.app-host.example/login.html");
			context.startActivity(intent);
			SharePreferencesUtils.clear(context); // 清空账号信息
			HxAccountManager.logout();//hx注销
			MultiUtils.clearOtherActivities(null);
			break;
		case R.id.linear_alterPwd: // 修改密码
			Intent intent1 = new Intent(context, AltPwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.linear_address: // 常用地址管理
			Intent intent2 = new Intent(context, ManageDeliveryAddrActivity.class);
			startActivity(intent2);
			break;
		case R.id.linear_clear: // 清理缓存
			// The dialog says the cache is already cleared, but clearing and the reset of the size
			// label happen only when its positive button is pressed.
			new AlertDialog.Builder(this)
			.setTitle("清理缓存")
			.setMessage("缓存清理完毕!")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_memory.setText("0M");
					UniversalImageLoadTool.clear();//清缓存
					dialog.dismiss();
				}
			})
			
			.create().show();
			break;
		}
	}
}
