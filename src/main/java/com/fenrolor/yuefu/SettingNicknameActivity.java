/*
 * Lets the user edit a nickname and send it to the server. onCreate fills the field from the
 * UserDetail passed in the intent, wires a cancel button that clears the field, and gives the
 * action bar a listener next to the "保存" label. That listener builds a JSON request and posts it
 * through AsynJsonLoader. Its callback either passes the updated UserDetail to
 * EditPersonalActivity or only shows the server message, and it closes this screen in both cases.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.UserDetail;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SettingNicknameActivity extends BaseActivity {

	private View parent;
	private EditText et_nickname;
	/**
	 * Read from the intent extra keyed by the UserDetail class name; the nickname on it is changed
	 * only after the server returns code 0.
	 */
	private UserDetail userDetail;
	private ImageButton btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDetail = (UserDetail) getIntent().getSerializableExtra(
				UserDetail.class.getName());
		parent = getLayoutInflater().inflate(R.layout.activity_nickname, null);
		setContentView(parent);
		setParent(parent);
		et_nickname = (EditText) findViewById(R.id.nickname);
		String name = userDetail != null ? userDetail.getNickname() : null;
		// The cursor goes after the last character of the prefilled name.
		if (userDetail != null && !TextUtils.isEmpty(name)) {
			et_nickname.setText(name);
			Selection
					.setSelection(et_nickname.getText(), name.length());
		}
		btn_cancel = (ImageButton) findViewById(R.id.nickname_cancel);
		// 设置文本内容变化监听
		et_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// 显示取消按钮
				if (s != null && s.toString().trim().length() > 0)
					btn_cancel.setVisibility(View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_nickname.setText("");
			}
		});

		MultiUtils.iniActionBar(this, parent, true, true, false, "昵称", "保存",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String str = et_nickname.getText().toString();
						// Whitespace-only input is rejected, but the untrimmed text is what gets
						// sent, so "  Tom " reaches the server with its spaces.
						if (str == null|| str.trim().toString().length() == 0) {
							MultiUtils.showToast(context, "请输入您的昵称");
							return;
						}
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						/*字符串:service=userDetail；
						token：token令牌
						action:style，动作，0查询,1修改
						form如果动作是1时，必须传该参数，内容为：{nickName:”修改后的昵称”、sign:”修改后的签名”}
						*/
						try {
							JSONObject json = new JSONObject();
							json.put("service", "userDetail");
							json.put("token",
									loginUserInfo.getToken());
							json.put("action", "1");
							JSONObject form = new JSONObject();
							form.put("nickName", str);
							json.put("form", form);
							// The whole request travels as one form field named "api", e.g.
							// api={"service":"userDetail","token":"…","action":"1","form":{"nickName":"Tom"}}.
							NameValuePair nValuePair = new BasicNameValuePair(
									"api", json.toString());
							pairs.add(nValuePair);
							Log.i("yuefu", " => " + Constant.server + " \n api => "+ form.toString());
							// 创建异步加载对象
							AsynJsonLoader loader = new AsynJsonLoader();
							// 加载json回调对象
							AsynJsonLoader.JsonCallback callback = new AsynJsonLoader.JsonCallback() {
								@Override
								public void restart() {
									// When the loader calls restart, only a toast is shown and the
									// screen stays open.
									MultiUtils.showToast(context, "网络异常!");
								}

								@Override
								public void parseJson(String result) {
									Log.i("yuefu"," callback => " + result);
									BeanBase base = JsonParser.parse(result, null);
									// On code 0 the local copy takes the new name and opens
									// EditPersonalActivity. The toast and finish below run for any
									// code, so a rejected change also closes this screen.
									if(base.getCode() == 0){
										userDetail.setNickname(str);
										Intent intent = new Intent(context,EditPersonalActivity.class);
										intent.putExtra(UserDetail.class.getName(), userDetail);
										startActivity(intent);
									}
									MultiUtils.showToast(context, base.getMessage());
									finish();
								}
							};
							loader.loadJson(Constant.server, pairs, callback);
						} catch (Exception e) {
							// Reached when building the request or starting the load throws; the
							// message is shown as a toast.
							MultiUtils.showToast(context, e.getMessage());
						}
					}
				}, null, null);
	}
}
