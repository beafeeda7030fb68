/*
 * Shows a phone-and-password login form, checks the input on the device, then sends a JSON
 * "userLogin" request and, when the reply carries data, stores the returned user and opens the
 * main screen. onCreate inflates the layout and wires the action bar, the form and the bottom
 * links, and one onClick handles every tap. Each tap first hides the soft keyboard for both
 * fields. The request callback always dismisses the loading indicator, then either reports a
 * network error or parses the reply.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melveren.custom.MyWebView;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener {
	private EditText et_userName, et_userPwd;
	private MyWebView myWebView1;
	/**
	 * Kept so it can be handed to the MultiUtils action bar and background helpers, and so it can
	 * get a click listener in iniSubmit.
	 */
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null root so the view can be stored and passed on before being set as
		// content.
		parent = getLayoutInflater().inflate(R.layout.activity_login, null);
		setContentView(parent);
		iniActionBar();
		iniSubmit();
		iniBottom();
		MultiUtils.iniBg(parent, context);
	}

	private void iniBottom() {
		findViewById(R.id.tv_yhxy).setOnClickListener(this);
		findViewById(R.id.tv_ystk).setOnClickListener(this);
		findViewById(R.id.tv_forgetPwd).setOnClickListener(this);
	}

	private void iniSubmit() {
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userPwd = (EditText) findViewById(R.id.et_userPwd);
		MultiUtils.setDrawableLeft(et_userName, 20, 20, 10, context, R.drawable.login_phone);
		MultiUtils.setDrawableLeft(et_userPwd, 20, 20, 10, context, R.drawable.login_password);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.linear_register).setOnClickListener(this);
		// Makes a tap on the background reach onClick, whose first step hides the keyboard.
		parent.setOnClickListener(this);
	}

	private void hideSoftInput() {
		MultiUtils.hideSoftInputFromWindow(et_userName, context);
		MultiUtils.hideSoftInputFromWindow(et_userPwd, context);
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, false, true, true, null, null, null, null, null);
		findViewById(R.id.image_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Runs before the switch, so every handled tap, including navigation, closes the keyboard
		// first.
		hideSoftInput();
		switch (view.getId()) {
		case R.id.image_left:
			// The back arrow goes to the guide page and finishes this screen.
			startActivity(new Intent(context, GuidePageActivity.class));
			finish();
			break;
		case R.id.linear_register:
			MultiUtils.toRegister(this);
			break;
		case R.id.bt_submit:
			String userName = et_userName.getText().toString();
			String userPwd = et_userPwd.getText().toString();
			// Checks run in order: empty phone, invalid phone, then empty password. Each failure
			// shows a toast and breaks out before any request is sent.
			if (TextUtils.isEmpty(userName)) {
				MultiUtils.showToast(this, "手机号不能为空!!");
				break;
			}
			if (!MultiUtils.isMobileNO(userName)) {  
				MultiUtils.showToast(context, "手机号码不合法!");
				break;
			}

			if (TextUtils.isEmpty(userPwd)) {
				MultiUtils.showToast(this, "密码不能为空!!");
				break;
			}
			// The loading indicator shown here is dismissed on both callback paths, restart and
			// parseJson.
			MultiUtils.showDataDownLoading(this);
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			JSONObject jb = new JSONObject();
			// The whole request is one JSON object, sent below as a single form field named "api".
			MultiUtils.put(jb, "service", "userLogin");
			MultiUtils.put(jb, "mobile", userName);
			MultiUtils.put(jb, "passwd", userPwd);
			MultiUtils.put(jb, "client", "1");
			MultiUtils.put(jb, "device", 1);
			MultiUtils.put(jb, "deviceId", MultiUtils.getMsgPushDeviceToken(this));
			// The coordinates are sent as fixed zeros, not as a real location.
			MultiUtils.put(jb, "gpsLng", 0d);
			MultiUtils.put(jb, "gpsLat", 0d);
			MultiUtils.put(jb, "version", MultiUtils.getVersonName(context));
			values.add(new BasicNameValuePair("api", jb.toString()));
			AsynJsonLoader asynJsonLoader = new AsynJsonLoader();
			asynJsonLoader.loadJson(Constant.server, values, new AsynJsonLoader.JsonCallback() {

				@Override
				public void restart() {
					MultiUtils.dismissDataDownLoading(LoginActivity.this);
					MultiUtils.showToast(LoginActivity.this, "网络异常,请重新登录!");
				}

				@Override
				public void parseJson(String json) {
					MultiUtils.dismissDataDownLoading(LoginActivity.this);
					BeanBase beanBase = JsonParser.parse(json, IUserInfo.class.getName());
					// Non-null data means the login succeeded. Otherwise the server's message is
					// shown and the user stays on this screen.
					if (beanBase.getData() != null) {
						UserInfo userInfo = ((IUserInfo) beanBase.getData()).getUserInfo();
						// Saved before MainActivity starts, because MainActivity reloads the
						// stored user from preferences in onResume.
						SharePreferencesUtils.setLoginUserInfo(LoginActivity.this, userInfo);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					} else {// 登录失败
						MultiUtils.showToast(LoginActivity.this, beanBase.getMessage());
					}
				}
			});
			break;
		case R.id.tv_yhxy:
			MultiUtils.toYhxy(context);
			break;
		case R.id.tv_ystk:
			MultiUtils.toYstk(context);
			break;
		case R.id.tv_forgetPwd:
			startActivity(new Intent(context, ForgetPwdActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the arrow: it opens the guide page and finishes this screen, and then
		// the default back handling still runs.
		findViewById(R.id.image_left).performClick();
		super.onBackPressed();
	}
}
