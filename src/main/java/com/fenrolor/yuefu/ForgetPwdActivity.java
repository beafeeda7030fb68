/*
 * Walks a user through a password reset on one screen made of three LinearLayout panels, each
 * shown alone in turn. iniFirst sends the phone number to the server's "vcode" service. A code-0
 * reply reveals the second panel and calls iniSecond, which wires four one-character code boxes
 * and posts the combined code. A code-0 reply there stores the returned data as the token on
 * loginUserInfo, reveals the third panel and calls iniLast. That step sends the token and new
 * password to "chPasswd" and closes the screen on success. The phone field is the state every step
 * reads again.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 忘记密码界面
 * 
 */
public class ForgetPwdActivity extends BaseActivity {

	/**
	 * Panels for the phone, code and new-password steps; each success callback sets exactly one of
	 * the three visible.
	 */
	private LinearLayout linear_fortPwd001;
	private LinearLayout linear_fortPwd002;
	private LinearLayout linear_fortPwd003;
	/**
	 * Filled on the first panel and read again by every later request, so its text must stay
	 * unchanged between steps.
	 */
	private EditText et_userTel;

	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because iniActionBar and MultiUtils.iniBg both work on this root view.
		parent = getLayoutInflater().inflate(R.layout.activity_forget_pwd, null);
		setContentView(parent);
		iniActionBar();
		// iniFirst looks its views up with findViewById, so it has to come after setContentView.
		iniFirst();

		MultiUtils.iniBg(parent, context);
	}

	/** 设置新密码 */
	private void iniLast() {
		// Runs only from iniSecond's success callback, after loginUserInfo holds the token the
		// server returned for the verified code.
		final EditText et_userPwd_new = (EditText) findViewById(R.id.et_userPwd_new);
		findViewById(R.id.bt_submit3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = et_userPwd_new.getText().toString();
				// Only emptiness is checked; the single field is sent as both passwd1 and passwd2,
				// so the two always match.
				if(TextUtils.isEmpty(pwd)){
					MultiUtils.showToast(context, "请输入新密码!");
				}else{
					MultiUtils.showDataDownLoading(context);
					List<NameValuePair> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "chPasswd");
					MultiUtils.put(jsonObject, "mobile", et_userTel.getText().toString());
					// This token was set from the code-verification reply, which links the
					// password change to that check.
					MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
					MultiUtils.put(jsonObject, "action", 0);
					MultiUtils.put(jsonObject, "passwd1", et_userPwd_new.getText().toString());
					MultiUtils.put(jsonObject, "passwd2", et_userPwd_new.getText().toString());
					// The whole request travels as one form parameter "api" holding the JSON text,
					// the envelope each request on this screen uses.
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							// Dismisses the progress dialog and shows a network-error toast,
							// leaving the current panel in place so the user can tap again.
							MultiUtils.dismissDataDownLoading(context);
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							MultiUtils.dismissDataDownLoading(context);
							BeanBase beanBase = JsonParser.parse(result, null);
							// The server's message is shown whatever the code; only code 0 closes
							// the screen.
							MultiUtils.showToast(context, beanBase.getMessage());
							if( beanBase.getCode() == 0){
								finish();
							}
						}
					});
				}
			}
		});
	}

	/** 输入验证码界面 */
	private void iniSecond() {
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		// Keeps the first three characters and everything from index 7 on, so "13812345678" shows
		// as "138****5678". The number needs at least seven characters or substring throws; this
		// panel only appears after the first step's isMobileNO check.
		tv_tel.setText(et_userTel.getText().toString().subSequence(0, 3) + "****" + et_userTel.getText().toString().substring(7));
		final EditText rectEdit1 = (EditText) findViewById(R.id.rectEdit1);
		final EditText rectEdit2 = (EditText) findViewById(R.id.rectEdit2);
		final EditText rectEdit3 = (EditText) findViewById(R.id.rectEdit3);
		final EditText rectEdit4 = (EditText) findViewById(R.id.rectEdit4);
		// Links the boxes for automatic focus movement, then wires the resend control.
		check(rectEdit1, rectEdit2, rectEdit3, rectEdit4);
		iniGetCode();

		findViewById(R.id.bt_submit2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code1 = rectEdit1.getText().toString();
				String code2 = rectEdit2.getText().toString();
				String code3 = rectEdit3.getText().toString();
				String code4 = rectEdit4.getText().toString();
				// All four boxes must be non-empty; their content is not checked for digits here.
				if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3) || TextUtils.isEmpty(code4)) {
					MultiUtils.showToast(context, "请输入4位数字验证码");
				} else {
					MultiUtils.showDataDownLoading(context);
					List<NameValuePair> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "vcode");
					MultiUtils.put(jsonObject, "action", -1);
					MultiUtils.put(jsonObject, "mobile", et_userTel.getText().toString());
					// Joined in box order, so boxes holding 1, 2, 3, 4 send "1234".
					MultiUtils.put(jsonObject, "vCode", (code1 + code2 + code3 + code4));
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.dismissDataDownLoading(context);
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							MultiUtils.dismissDataDownLoading(context);
							BeanBase beanBase = JsonParser.parse(result, null);
							MultiUtils.showToast(context, beanBase.getMessage());
							if( beanBase.getCode() == 0){
								// getData() must be a String here or the cast throws; iniLast
								// later sends this value as the token.
								loginUserInfo.setToken((String) beanBase.getData());
								linear_fortPwd001.setVisibility(View.GONE);
								linear_fortPwd002.setVisibility(View.GONE);
								linear_fortPwd003.setVisibility(View.VISIBLE);
								// Called only now so the token it needs is already stored.
								iniLast();
							}
						}
					});
				}
			}
		});
	}

	/** 输入手机号码界面 */
	private void iniFirst() {
		linear_fortPwd001 = (LinearLayout) findViewById(R.id.linear_fortPwd001);
		linear_fortPwd002 = (LinearLayout) findViewById(R.id.linear_fortPwd002);
		linear_fortPwd003 = (LinearLayout) findViewById(R.id.linear_fortPwd003);
		et_userTel = (EditText) findViewById(R.id.et_userTel);
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_userTel.getText().toString())) {
					// An empty field shows the field's own hint text as the message.
					MultiUtils.showToast(context, et_userTel.getHint().toString());
				} else if (!MultiUtils.isMobileNO(et_userTel.getText().toString())) {
					MultiUtils.showToast(context, "你输入的手机号码不合法!");
				} else {
					MultiUtils.showDataDownLoading(context);
					List<NameValuePair> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "vcode");
					// Same service, action and mobile as the resend request in iniGetCode.
					MultiUtils.put(jsonObject, "action", 2);
					MultiUtils.put(jsonObject, "mobile", et_userTel.getText().toString());
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.dismissDataDownLoading(context);
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							MultiUtils.dismissDataDownLoading(context);
							BeanBase beanBase = JsonParser.parse(result, null);
							MultiUtils.showToast(context, beanBase.getMessage());
							// Only code 0 advances to the code panel; any other reply stays on
							// this panel after showing the server's message.
							if (beanBase.getCode() == 0) {
								linear_fortPwd001.setVisibility(View.GONE);
								linear_fortPwd002.setVisibility(View.VISIBLE);
								linear_fortPwd003.setVisibility(View.GONE);
								// iniSecond runs only here because it masks the number just
								// accepted by the server.
								iniSecond();
							}
						}
					});
				}
			}
		});
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, false, true, false, getResources().getString(R.string.title_activity_forget_pwd), null, null, null, null);
	}

	private void iniGetCode() {
		// Resend needs no progress dialog: it toasts instead, and the reply only produces a toast
		// without changing panels.
		LinearLayout linear_getCode = (LinearLayout) findViewById(R.id.linear_getCode);
		final Button button = (Button) findViewById(R.id.bt_getCode);
		linear_getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is checked again because this listener reads the field at click time.
				if (TextUtils.isEmpty(et_userTel.getText().toString())) {
					MultiUtils.showToast(context, "手机号码不能为空!");
				} else if (!MultiUtils.isMobileNO(et_userTel.getText().toString())) {
					MultiUtils.showToast(context, "手机号码不合法!");
				} else {
					MultiUtils.showToast(context, "获取验证码中...");
					List<NameValuePair> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "vcode");
					MultiUtils.put(jsonObject, "action", 2);
					MultiUtils.put(jsonObject, "mobile", et_userTel.getText().toString());
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							BeanBase beanBase = JsonParser.parse(result, null);
							MultiUtils.showToast(context, beanBase.getMessage());
						}
					});
				}
			}
		});
	}

	private void check(final EditText rectEdit1, final EditText rectEdit2, final EditText rectEdit3, final EditText rectEdit4) {
		// Moves focus between the four single-character boxes so the code can be typed or erased
		// without tapping each box.
		rectEdit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("editText1内容:" + s + "/" + count);
				// count is the number of characters just inserted; typing one character gives 1
				// and moves focus to the next box.
				if (count == 1) {
					rectEdit2.requestFocus();
					rectEdit2.setFocusable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rectEdit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("editText2内容:" + s + "/" + count);
				if (count == 1) {
					rectEdit3.requestFocus();
					rectEdit3.setFocusable(true);
				} else if (count == 0) {
					rectEdit1.requestFocus();
					rectEdit1.setFocusable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rectEdit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("editText3内容:" + s + "/" + count);
				if (count == 1) {
					rectEdit4.requestFocus();
					rectEdit4.setFocusable(true);
				} else if (count == 0) {
					rectEdit2.requestFocus();
					rectEdit2.setFocusable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rectEdit4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("editText4内容:" + s + "/" + count);
				// The last box has no next box, so only the backward move on deletion applies.
				if (count == 1) {
				} else if (count == 0) {
					rectEdit3.requestFocus();
					rectEdit3.setFocusable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
}
