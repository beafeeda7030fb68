/*
 * Looks up one user by a typed query and opens that user's personal center. The search text view
 * and the keyboard's search action both call doSearch, which rejects blank input, posts a
 * userSearch request carrying the login token, and handles the reply asynchronously. A returned
 * user id opens PersonalCenterActivity and closes this screen; an empty id, a nonzero code or a
 * connection failure each show a toast instead.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchUserActivity extends BaseActivity {
	private View parent;
	private EditText searchContent;// 输入搜索框
	private ImageButton cancelInput;// 清空输入搜索类容
	private TextView seatch;// 搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_search_user,
				null);
		setContentView(parent);
		setParent(parent);

		searchContent = (EditText) findViewById(R.id.search_content);
		seatch = (TextView) findViewById(R.id.search_back);
		cancelInput = (ImageButton) findViewById(R.id.search_cancel_bt);
		cancelInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the query only; nothing is searched.
				searchContent.setText("");
			}
		});

		seatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action triggers a query; returning false lets the editor still
				// run its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					MultiUtils.hideSoftInputFromWindow(searchContent, context);
				}
				return false;
			}
		});

		searchContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is made visible once the text has non-whitespace content; this
				// watcher does not hide it again.
				if (s != null && s.toString().trim().length() > 0) {
					cancelInput.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iniExit();
	}

	private void iniExit() {
		findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doSearch() {
		Log.i("yuefu", " ...... 搜索 ");
		String con = searchContent.getText().toString();
		// Blank or whitespace-only input is rejected before any request is built, e.g. three
		// spaces trims to empty and shows the toast.
		if (TextUtils.isEmpty(con) || TextUtils.isEmpty(con.trim())) {
			MultiUtils.showToast(context, "搜索内容不能为空");
			return;
		}
		List<NameValuePair> postEntities = new ArrayList<NameValuePair>();
		try {
			JSONObject json = new JSONObject();
			json.put("service", "userSearch"); // 搜索用户
			json.put("query", con);
			json.put("token", loginUserInfo.getToken());
			// The whole request travels as one form field named api holding the JSON text.
			postEntities.add(new BasicNameValuePair("api", json.toString()));
			// A copy is made by reparsing, so the token can be removed for the log without
			// changing the request already added.
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			Log.i("yuefu", " api => " + logJson.toString());
			new AsynJsonLoader().loadJson(Constant.server, postEntities,
					new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.showToast(context, "连接异常!");
						}

						@Override
						public void parseJson(String json) {
							// Parsed with no bean class, so on code 0 the data is cast straight to
							// a String user id.
							BeanBase bb = JsonParser.parse(json, null);
							if (bb.getCode() == 0) {
								String userId = (String) bb.getData();
								if (!TextUtils.isEmpty(userId)) {
									Intent it = new Intent(context,
											PersonalCenterActivity.class);
									it.putExtra("userId",
											userId);
									startActivity(it);
									// finish removes the search screen, so going back from the
									// personal center skips it.
									finish();
								} else {
									MultiUtils.showToast(context, "你搜索的用户不存在!");
								}

							} else {
								MultiUtils.showToast(context, bb.getMessage());
							}
						}
					});
		} catch (Exception e1) {
		}
	}
}
