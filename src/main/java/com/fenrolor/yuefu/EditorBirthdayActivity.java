/*
 * Shows and edits the user's birthday. The passed-in "year-month-day" string is parsed and
 * redisplayed along with its constellation. EditBirthPickerActivity is opened for a new date, and
 * the result updates both text views. Saving posts the shown date to the server. On success it
 * relaunches EditPersonalActivity with the updated UserDetail, and in every parsed response it
 * shows the server message and finishes.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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

/**
 * 编辑资料 => 出生年月 {@link EditorBirthdayActivity }
 * 
 * */
public class EditorBirthdayActivity extends BaseActivity {
	private View birthdayBtn;
	private View parent;
	private UserDetail userDetail;
	/**
	 * Request code used to pick out the picker's result in onActivityResult.
	 */
	private int requestCode = 123;
	private TextView tv_birthday, tv_constellation;
	private int year, month, day;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDetail = (UserDetail) getIntent().getSerializableExtra(
				UserDetail.class.getName());
		parent = getLayoutInflater().inflate(R.layout.activity_birthday, null);
		setContentView(parent);
		tv_birthday = (TextView) findViewById(R.id.birthday_textview);
		tv_constellation = (TextView) findViewById(R.id.birthday_constellation);

		if (userDetail != null) {
			String birthday = userDetail.getBirthday();
			if (!TextUtils.isEmpty(birthday)) {
				// The text must have at least three "-"-separated numeric parts; otherwise parsing
				// throws. Re-joining drops leading zeros: "1990-05-07" is shown as "1990-5-7".
				String[] birthdayDatas = birthday.split("-");
				year = Integer.valueOf(birthdayDatas[0]);
				month = Integer.valueOf(birthdayDatas[1]);
				day = Integer.valueOf(birthdayDatas[2]);

				tv_birthday.setText(new StringBuilder().append(year).append("-")
						.append(month).append("-").append(day).toString());
				// The constellation is worked out from the displayed text, not from the raw stored
				// string.
				tv_constellation.setText(MultiUtils
						.getConstellationByBirthday(tv_birthday.getText()
								.toString()));
			}
		}

		birthdayBtn = findViewById(R.id.birthday_item);
		birthdayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, EditBirthPickerActivity.class);
				// The picker starts at the date currently shown and returns the new one in the
				// same "date" extra.
				intent.putExtra("date", tv_birthday.getText().toString());
				startActivityForResult(intent, requestCode);
				overridePendingTransition(R.anim.menushow, 0);
			}
		});

		MultiUtils.iniActionBar(this, parent, true, true, false, "出生年月", "保存",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("service", "userDetail");
							jsonObject.put("token", loginUserInfo.getToken());
							jsonObject.put("action", 1 + "");
							JSONObject form = new JSONObject();
							// Sends whatever text is displayed, so an untouched screen sends the
							// normalised form of the loaded birthday.
							form.put("birthday", tv_birthday.getText()
									.toString());
							jsonObject.put("form", form);
							list.add(new BasicNameValuePair("api", jsonObject
									.toString()));
							Log.i("yuefu", " => "
									+ Constant.server);
							new AsynJsonLoader().loadJson(
									Constant.server, list, new AsynJsonLoader.JsonCallback() {
								@Override
								public void restart() {
									MultiUtils.showToast(context,
											"网络异常!");
								}

								@Override
								public void parseJson(String result) {
									BeanBase data = JsonParser.parse(result,
											null);
									// Only code 0 writes the new birthday into userDetail and
									// passes it back to EditPersonalActivity, whose onNewIntent
									// shows the new age.
									if (data.getCode() == 0) {
										userDetail
												.setBirthday(tv_birthday
														.getText().toString());
										Intent intent = new Intent(context,
												EditPersonalActivity.class);
										intent.putExtra(
												UserDetail.class.getName(),
												userDetail);
										startActivity(intent);
									}
									// The toast and finish run for every code, so a failed save
									// also closes this screen.
									MultiUtils.showToast(context,
											data.getMessage());
									finish();
									Log.i("yuefu", " callback => " + result);
								}
							});
						} catch (Exception e) {
							MultiUtils.showToast(context,
									e.getMessage());
						}

					}
				}, null, null);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Results with other codes, a cancel, or no data leave the shown date as it is.
		if (reqCode == requestCode && resultCode == RESULT_OK && data != null) {
			String date = data.getStringExtra("date");
			tv_birthday.setText(date);
			tv_constellation.setText(MultiUtils
					.getConstellationByBirthday(date));
		}
	}
}
