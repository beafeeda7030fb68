/*
 * Collects feedback text plus a category picked from three check boxes, and posts them as a
 * "suggest" request. Any click first hides the soft keyboard. Empty text is refused with a toast.
 * While the request runs a loading dialog is shown; success finishes the screen, and a failure
 * code shows the server message.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * 意见反馈 {@link FeedbackActivity}
 * 
 * */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private View parent;
	private EditText editText1;
	private CheckBox cb_ziXun, cb_touSu, cb_jianYi;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_feedback, null);
		setContentView(parent);
		iniActionBar();
		iniSubMit();
	}

	private void iniSubMit() {
		editText1 = (EditText) findViewById(R.id.editText1);
		cb_ziXun = (CheckBox) findViewById(R.id.cb_ziXun);
		cb_touSu = (CheckBox) findViewById(R.id.cb_touSu);
		cb_jianYi = (CheckBox) findViewById(R.id.cb_jianYi);

		// The three boxes form a ring, with each box's "next" being the one after it: ziXun to
		// touSu, touSu to jianYi, jianYi to ziXun.
		iniCheckBox(cb_ziXun, cb_touSu, cb_jianYi);
		iniCheckBox(cb_touSu, cb_jianYi, cb_ziXun);
		iniCheckBox(cb_jianYi, cb_ziXun, cb_touSu);

		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	private void iniCheckBox(final CheckBox checkBox, final CheckBox next,
			final CheckBox other) {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking a box clears the other two. Unchecking one checks its next box and
				// clears the third. For example, unchecking cb_ziXun checks cb_touSu, whose own
				// listener then clears the others, so cb_touSu ends up as the only box checked.
				if (isChecked) {
					next.setChecked(false);
					other.setChecked(false);
				} else {
					next.setChecked(true);
					other.setChecked(false);
				}
			}
		});
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回",
				getResources().getString(R.string.title_activity_feedback),
				null, null, null, null);
		// The root view and the three rows are registered only so that a tap on them runs onClick,
		// which hides the keyboard.
		parent.setOnClickListener(this);
		findViewById(R.id.linear001).setOnClickListener(this);
		findViewById(R.id.linear002).setOnClickListener(this);
		findViewById(R.id.linear003).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MultiUtils.hideSoftInputFromWindow(editText1, context);
		switch (v.getId()) {
		case R.id.bt_submit:
			if (TextUtils.isEmpty(editText1.getText().toString())) {
				MultiUtils.showToast(context,
						"请输入需要反馈的问题!");
				return;
			}

			MultiUtils.showDataDownLoading(context);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();
			MultiUtils.put(jsonObject, "service", "suggest");
			MultiUtils.put(jsonObject, "content", editText1
					.getText().toString());
			MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
			// The first checked box in order ziXun, touSu, jianYi decides the type sent: 0, 2 or
			// 4. With none checked the type stays 0.
			int type = 0;
			if (cb_ziXun.isChecked()) {
				type = 0;
			} else if (cb_touSu.isChecked()) {
				type = 2;
			} else if (cb_jianYi.isChecked()) {
				type = 4;
			}
			MultiUtils.put(jsonObject, "type", type);
			list.add(new BasicNameValuePair("api", jsonObject.toString()));
			// Both callbacks dismiss the loading dialog first, so it is closed whether the request
			// fails or gets a response.
			new AsynJsonLoader().loadJson(
					Constant.server, list,
					new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.dismissDataDownLoading(context);
							MultiUtils.showToast(
									context, "连接异常!");
						}

						@Override
						public void parseJson(String result) {
							MultiUtils.dismissDataDownLoading(context);
							BeanBase beanBase = JsonParser
									.parse(result, null);
							if (beanBase.getCode() == 0) {
								MultiUtils.showToast(context,
										"提交建议成功!");
								finish();
							} else {
								MultiUtils.showToast(context,
										beanBase.getMessage());
							}
						}
					});
			break;

		default:
			break;
		}
	}

}
