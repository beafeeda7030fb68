/*
 * Changes the logged-in user's password. The submit button checks that both the old and the new
 * password fields are filled, then posts a chPasswd request to Constant.server with the stored
 * mobile, the token and the two passwords. A loading indicator is shown before sending and
 * dismissed in both the network-failure callback and the response callback. The server's message
 * is always shown, and the screen closes only when the reply code is 0.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AltPwdActivity extends BaseActivity {

	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_alt_pwd, null);
		setContentView(parent);
		setParent(parent);
		iniActionBar();
		iniSubMit();
	}

	private void iniSubMit() {
		// Declared final so the anonymous click listener can read them.
		final EditText et_userPwd = (EditText) findViewById(R.id.et_userPwd);
		final EditText et_userPwd_new = (EditText) findViewById(R.id.et_userPwd_new);
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_userPwd.getText().toString())) {
					MultiUtils.showToast(context, "请输入原密码!");
				} else if (TextUtils.isEmpty(et_userPwd_new.getText().toString())) {
					MultiUtils.showToast(context, "请输入新密码!");
				} else {
					// Shown only once both fields pass the checks; each callback below dismisses
					// it.
					MultiUtils.showDataDownLoading(context);
					List<NameValuePair> list = new ArrayList<NameValuePair>();

					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "chPasswd");
					MultiUtils.put(jsonObject, "mobile", loginUserInfo.getMobile());
					MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
					MultiUtils.put(jsonObject, "action", 1);
					// passwd1 carries the old password and passwd2 carries the new one.
					MultiUtils.put(jsonObject, "passwd1", et_userPwd.getText().toString());
					MultiUtils.put(jsonObject, "passwd2", et_userPwd_new.getText().toString());
					
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					AsynJsonLoader loader = new AsynJsonLoader();
					loader.loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {
						
						@Override
						public void restart() {
							MultiUtils.showToast(context, "网络异常!");
							MultiUtils.dismissDataDownLoading(context);
						}
						
						@Override
						public void parseJson(String result) {
							MultiUtils.dismissDataDownLoading(context);
							// Only the code and message of the parsed result are read here.
							BeanBase beanBase = JsonParser.parse(result, null);
							MultiUtils.showToast(context, beanBase.getMessage());
							if(beanBase.getCode()==0){
								finish();
							}
						}
					});
				}

			}
		});

	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, false, getResources().getString(R.string.title_activity_alt_pwd), null, null, null, null);

	}

}
