/*
 * Runs a two-step phone sign-up screen. Step one takes phone number, code and password, checks
 * them locally, then posts a "vcode" request; a reply code of 0 stores the returned token with the
 * phone and password in the saved login info and swaps to the second panel. Step two collects an
 * avatar (camera or image list, then a 1:1 crop), nickname, sex and birthday, and uploads them as
 * one multipart request built from that saved login info. The field `file` links the crop result
 * to the final submit, and `absolutePath` links the camera launch to its result. A successful
 * upload stores the returned user and opens the main screen.
 */
package com.fenrolor.yuefu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackSex;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.dialog.SexDialog;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.upload.MultiUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	private WebView web;

	private View parent;
	private EditText et_userPwd;
	private Button bt_getCode;
	private EditText et_userTel;
	private EditText et_code;
	/**
	 * Held only so dismissP can close the avatar popup; it is reset to null after dismissal.
	 */
	private PopupWindow popupWindow;
	private LinearLayout linear_register;
	private LinearLayout linear_register_next;
	private ImageView image_avatar;
	private Button bt_submit2;
	/**
	 * Avatar file written from the cropped bitmap in onActivityResult; the step-two submit refuses
	 * to proceed while it is null.
	 */
	private File file;
	private EditText et_nickName;
	private EditText et_sex; // 性别
	private EditText et_birthDay; // 生日
	/**
	 * Set by selectCamera just before the camera starts; the PHOTOHRAPH result branch needs it
	 * non-empty to find the photo and crop it.
	 */
	private String absolutePath; // 相机获取的图片路径
	/**
	 * When non-null it receives null on any cancelled result or popup dismissal, or the cropped
	 * file's Uri after a crop, and is cleared after that second case.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private final String urlAddress = "http://192.168.2.139:9100/yuefu/reg.html";
	private int type = 1;
	private int[] selectDate = new int[] { 1990, Calendar.getInstance().get(Calendar.MONTH),
			Calendar.getInstance().get(Calendar.DAY_OF_MONTH) };

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same root view is passed to the base class, the action bar setup, the background
		// helper, the popup anchor and the onDestroy cleanup.
		parent = getLayoutInflater().inflate(R.layout.activity_register, null);
		setContentView(parent);
		setParent(parent);
		iniActionBar();
		// Both panels are wired before any click can occur, so hideSoftInput, which touches inputs
		// from both panels, finds all four fields assigned.
		iniPreUI();
		iniNextUI();
		Log.e("RegisterActivity", "onCreate");
		MultiUtils.iniBg(parent, context);
	}

	/**
	 * 下一页UI布局
	 */
	private void iniNextUI() {
		image_avatar = (ImageView) findViewById(R.id.image_avatar); // 设置头像
		image_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				showPop();
			}
		});
		et_nickName = (EditText) findViewById(R.id.et_nickName); // 输入昵称
		MultiUtils.setDrawableLeft(et_nickName, 20, 20, 10, context, R.drawable.reg_nickname); // 昵称图标
		MultiUtils.setNickName(et_nickName); // 长度、输入限制
		et_sex = (EditText) findViewById(R.id.et_sex); // 选择性别
		MultiUtils.setDrawableLeft2right(et_sex, 20, 20, 10, context, R.drawable.reg_sex, R.drawable.reg_more); // 设置性别
		findViewById(R.id.tv_sex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSex();
			}
		});
		et_birthDay = (EditText) findViewById(R.id.et_birthDay);
		MultiUtils.setDrawableLeft2right(et_birthDay, 20, 20, 10, context, R.drawable.reg_birth, R.drawable.reg_more); // 设置生日
		findViewById(R.id.tv_birthDay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeel();
			}
		});

		bt_submit2 = (Button) findViewById(R.id.bt_submit2); // 提交
		bt_submit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-read from preferences so mobile, password and token are the ones stored by
				// the successful step-one code check.
				loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
				// Checks run in order avatar, nickname, birthday; the first failure shows its
				// toast and nothing is sent.
				if (file == null) {
					MultiUtils.showToast(RegisterActivity.this, "请上传头像!");
				} else if (TextUtils.isEmpty(et_nickName.getText().toString())) {
					MultiUtils.showToast(RegisterActivity.this, "请输入昵称!");
				} else if (TextUtils.isEmpty(et_birthDay.getText().toString())) {
					MultiUtils.showToast(RegisterActivity.this, "请设置生日!");
				} else {
					MultiUtils.showDataDownLoading(RegisterActivity.this);
					// Maps the avatar file to the multipart field name "files".
					HashMap<File, String> files = new HashMap<File, String>();
					files.put(file, "files");
					List<BasicNameValuePair> texts = new ArrayList<BasicNameValuePair>();
					JSONObject jsonObject = new JSONObject();
					// Envelope fields sit at the top level, user fields go under "form", and the
					// whole object travels as the single text part "api".
					MultiUtils.put(jsonObject, "service", "userRegister");
					MultiUtils.put(jsonObject, "version", MultiUtils.getVersonName(context));
					JSONObject form = new JSONObject();
					MultiUtils.put(form, "mobile", loginUserInfo.getMobile());
					MultiUtils.put(form, "passwd", loginUserInfo.getPwd());
					MultiUtils.put(form, "nickName", et_nickName.getText().toString());
					// Only the exact text "女" maps to "f"; "男" and an empty field left unpicked
					// both send "m".
					MultiUtils.put(form, "gender", "女".equals(et_sex.getText().toString()) ? "f" : "m");
					MultiUtils.put(form, "birthday", et_birthDay.getText().toString());
					MultiUtils.put(form, "client", 1);
					MultiUtils.put(form, "token", loginUserInfo.getToken());
					MultiUtils.put(form, "deviceId", MultiUtils.getMsgPushDeviceToken(context));
					MultiUtils.put(form, "device", 1);
					MultiUtils.put(form, "gpsLng", 0.0);
					MultiUtils.put(form, "gpsLat", 0.0);
					// JSONObject.put declares a checked exception; if it fires, the trace is
					// printed and the request goes out without the form.
					try {
						jsonObject.put("form", form);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					texts.add(new BasicNameValuePair("api", jsonObject.toString()));
					MultiUpload.IuploadProgress iuploadProgress = new MultiUpload.IuploadProgress() {
						@Override
						public void uploadSuccess(String success) {
							// Re-enables the button disabled before the upload started.
							bt_submit2.setClickable(true);
							MultiUtils.dismissDataDownLoading(RegisterActivity.this);
							System.out.println("uploadSuccess:" + success);
							Log.e("http", success);
							// Passing the IUserInfo class name makes getData return that type; the
							// main screen starts only when both nested objects are present, while
							// the server message is shown in every case.
							BeanBase beanBase = JsonParser.parse(success, IUserInfo.class.getName());
							IUserInfo iUserInfo = (IUserInfo) beanBase.getData();
							if (iUserInfo != null) {
								UserInfo userInfo = iUserInfo.getUserInfo();
								if (userInfo != null) {
									SharePreferencesUtils.setLoginUserInfo(RegisterActivity.this, userInfo);
									startActivity(new Intent(RegisterActivity.this, MainActivity.class));
								}
							}
							MultiUtils.showToast(RegisterActivity.this, beanBase.getMessage());
						}

						@Override
						public void uploadProgress(int progress) {
							MultiUtils.dismissDataDownLoading(RegisterActivity.this);
							System.out.println("uploadProgress=" + progress);
						}

						@Override
						public void connectTimeOut() {
							bt_submit2.setClickable(true);
							MultiUtils.dismissDataDownLoading(RegisterActivity.this);
							System.out.println("connectTimeOut");
						}
					};
					// Disabled before sending so repeated taps cannot start a second upload; the
					// success and timeout callbacks turn it back on.
					bt_submit2.setClickable(false);
					new MultiUpload(Constant.server, iuploadProgress).upload(texts, files);
				}
			}
		});

	}

	/**
	 * 性别选择
	 */
	protected void showSex() {
		new SexDialog(context, R.style.MyDialog, new CallBackSex() {
			@Override
			public void getSexInfo(int check) {
				// 0 means male and 1 female; any other value leaves the field as it was.
				if (check == 0) {
					MultiUtils.showToast(context, "你选择的是男!");
					et_sex.setText("男");
				} else if (check == 1) {
					MultiUtils.showToast(context, "你选择的是女!");
					et_sex.setText("女");
				}

			}
		}).show();
	}

	/**
	 * 生日选择
	 */
	protected void showWeel() {
		Intent intent = new Intent(this, BirthDayPickerActivity.class);
		// The current text goes along as "date" so the picker can start from it; the chosen date
		// returns under the same key with request code WHEELVIEW.
		intent.putExtra("date", et_birthDay.getText().toString());
		startActivityForResult(intent, WHEELVIEW);
		overridePendingTransition(R.anim.menushow, 0); // 自定义进场动画
	}

	/**
	 * 第一步UI布局
	 */
	private void iniPreUI() {
		linear_register = (LinearLayout) findViewById(R.id.linear_register);
		linear_register_next = (LinearLayout) findViewById(R.id.linear_register_next);
		et_userTel = (EditText) findViewById(R.id.et_userTel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_userPwd = (EditText) findViewById(R.id.et_userPwd);
		MultiUtils.setDrawableLeft(et_userTel, 20, 20, 10, context, R.drawable.login_phone);
		MultiUtils.setDrawableLeft(et_code, 20, 20, 10, context, R.drawable.reg_code);
		MultiUtils.setDrawableLeft(et_userPwd, 20, 20, 10, context, R.drawable.login_password);
		iniGetCode();
		iniCheckBox();

		// One listener shared by the root and both panels, so tapping empty space closes the
		// keyboard.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
			}
		};
		parent.setOnClickListener(l);
		linear_register.setOnClickListener(l);
		linear_register_next.setOnClickListener(l);
	}

	private void iniCheckBox() {
		final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
		Button bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
				final String tel = et_userTel.getText().toString();
				final String code = et_code.getText().toString();
				final String pwd = et_userPwd.getText().toString();
				// Checks run in order: phone present, phone valid, code exactly 4 characters,
				// password at least 6 characters, agreement ticked. For example a password "12345"
				// fails the fourth check and no request is sent.
				if (TextUtils.isEmpty(tel)) {
					MultiUtils.showToast(RegisterActivity.this, "请输入手机号!");
				} else if (!MultiUtils.isMobileNO(tel)) { // 检验手机号码合法性
					MultiUtils.showToast(RegisterActivity.this, "手机号码不合法!");
				} else if (TextUtils.isEmpty(code) || code.length() != 4) {
					MultiUtils.showToast(RegisterActivity.this, "请输入4位数字的验证码!");
				} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
					MultiUtils.showToast(RegisterActivity.this, "请输入至少6位的密码!");
				} else if (!checkBox.isChecked()) {
					MultiUtils.showToast(RegisterActivity.this, "你还未同意用户协议和隐私条款!");
				} else {
					MultiUtils.showDataDownLoading(RegisterActivity.this);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					JSONObject jsonObject = new JSONObject();
					// Same "vcode" service as the code request in iniGetCode, but with numeric
					// action -1 and the entered code added under "vCode".
					MultiUtils.put(jsonObject, "service", "vcode");
					MultiUtils.put(jsonObject, "action", -1);
					MultiUtils.put(jsonObject, "mobile", tel);
					MultiUtils.put(jsonObject, "vCode", code);
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(
							Constant.server,
							list,
							new AsynJsonLoader.JsonCallback() {

								@Override
								public void restart() {
									// Network failure callback: closes the loading dialog and
									// reports the error.
									MultiUtils.dismissDataDownLoading(RegisterActivity.this);
									MultiUtils.showToast(RegisterActivity.this, "网络异常!");
								}

								@SuppressWarnings("unchecked")
								@Override
								public void parseJson(String result) {
									MultiUtils.dismissDataDownLoading(RegisterActivity.this);
									BeanBase beanBase = JsonParser.parse(result, null);
									// A reply code of 0 is success: the data string becomes the
									// token, the screen moves to step two, and phone and password
									// are saved together with the token for the final submit to
									// read back.
									if (beanBase.getCode() == 0) {
										loginUserInfo.setToken((String) beanBase.getData());
										linear_register.setVisibility(View.GONE);
										linear_register_next.setVisibility(View.VISIBLE);
										loginUserInfo.setMobile(tel);
										loginUserInfo.setPwd(pwd);
										SharePreferencesUtils.setLoginUserInfo(context, loginUserInfo);
									}
									MultiUtils.showToast(RegisterActivity.this, beanBase.getMessage());
								}
							});
				}
			}
		});

		TextView tv_yhxy = (TextView) findViewById(R.id.tv_yhxy);
		// setFlags replaces the paint's whole flag set, leaving underline as the only flag.
		tv_yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_yhxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
				MultiUtils.toYhxy(context);
			}
		});
		TextView tv_ystk = (TextView) findViewById(R.id.tv_ystk);
		tv_ystk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_ystk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
				MultiUtils.toYstk(context);
			}
		});

	}

	/**
	 * 获取验证码
	 */
	private void iniGetCode() {
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		bt_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
				if (TextUtils.isEmpty(et_userTel.getText().toString())) {
					MultiUtils.showToast(RegisterActivity.this, "手机号码不能为空!");
				} else if (!MultiUtils.isMobileNO(et_userTel.getText().toString())) {
					MultiUtils.showToast(RegisterActivity.this, "手机号码不合法!");
				} else {
					MultiUtils.showToast(RegisterActivity.this, "获取验证码中..."); // 提示验证码发送过程
					// The request time is stored first so the countdown can be resumed later, then
					// the countdown starts on the button itself.
					SharePreferencesUtils.setGetCodeTime(RegisterActivity.this); // 存放获取验证码的时间
					SharePreferencesUtils.setGetCodeTime(RegisterActivity.this, bt_getCode, "获取验证码"); // 倒计时
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					JSONObject jsonObject = new JSONObject();
					MultiUtils.put(jsonObject, "service", "vcode");
					MultiUtils.put(jsonObject, "action", "1");
					MultiUtils.put(jsonObject, "mobile", et_userTel.getText().toString());
					list.add(new BasicNameValuePair("api", jsonObject.toString()));
					new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

						@Override
						public void restart() {
							MultiUtils.showToast(RegisterActivity.this, "网络异常!");
							// Clears the stored request time after a network failure.
							SharePreferencesUtils.setGetCodeTime0(RegisterActivity.this); // 清除存放获取验证码的时间
						}

						@SuppressWarnings("unchecked")
						@Override
						public void parseJson(String result) {
							BeanBase beanBase = JsonParser.parse(result, null);
							MultiUtils.showToast(RegisterActivity.this, beanBase.getMessage());
							// Any non-zero reply code also clears the stored time, so a failed
							// request does not survive as a pending countdown.
							if (beanBase.getCode() != 0) {
								SharePreferencesUtils.setGetCodeTime0(RegisterActivity.this); // 清除存放获取验证码的时间
							}
						}
					});
				}
			}
		});
		// 返回获取验证码的时间
		if (SharePreferencesUtils.getCodeTime(this) > -1) {
			SharePreferencesUtils.setGetCodeTime(this, bt_getCode, "获取验证码"); // 倒计时
		}

	}

	/**
	 * 隐藏输入框
	 */
	protected void hideSoftInput() {
		// Called on all four inputs because the keyboard may belong to either panel.
		MultiUtils.hideSoftInputFromWindow(et_userTel, context);
		MultiUtils.hideSoftInputFromWindow(et_userPwd, context);
		MultiUtils.hideSoftInputFromWindow(et_code, context);
		MultiUtils.hideSoftInputFromWindow(et_nickName, context);
	}

	/**
	 * 显示ActionBar
	 */
	private void iniActionBar() {
		// Extras read here: "showDelete" (false if absent) and "title" drive the action bar.
		boolean showDel = getIntent().getBooleanExtra("showDelete", false);
		String title = getIntent().getStringExtra("title");
		@SuppressWarnings("unused")
		String subTitle = getIntent().getStringExtra("subTitle");
		MultiUtils.iniActionBar(this, parent, false, true, showDel, title, null, null, null, null);
		// The left icon goes to the guide page and finishes this screen; onBackPressed reuses this
		// handler.
		parent.findViewById(R.id.image_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(); // 隐藏输入框
				startActivity(new Intent(context, GuidePageActivity.class));
				finish();
			}
		});
	}

	/**
	 * 处理生日选择、系统相册、相机和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out.println("onActivityResult:" + requestCode + resultCode + intent);

		// Any non-OK result, such as a cancelled camera or crop, gives a pending upload callback
		// null and stops here.
		if (resultCode != RESULT_OK) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			return;
		}

		// Flow: album result or camera result each go to cropping, and the crop result carries the
		// bitmap. Birthday results simply fill the text field.
		if (requestCode == WHEELVIEW && intent != null) {
			et_birthDay.setText(intent.getStringExtra("date"));
		} else if (requestCode == FILECHOOSER_RESULTCODE && intent != null) { // 选择相册
			startPhotoZoom(intent.getData(), null);
		} else if (requestCode == PHOTOHRAPH && !TextUtils.isEmpty(absolutePath)) { // 相机拍照返回
			// This local file shadows the field; only the crop branch below sets the field.
			File file = new File(absolutePath);
			Uri uri = Uri.fromFile(file);
			startPhotoZoom(uri, file.getAbsolutePath());
		} else if (requestCode == PHOTORESOULT && intent != null) { // 设置裁剪返回的图片,并处理mUploadMessage
			if (intent != null && resultCode == RESULT_OK) {
				intent.getData();
			}
			Bundle extras = intent.getExtras();
			// The crop was started with "return-data" true, so the 300x300 bitmap comes back in
			// the "data" extra.
			if (extras != null && extras.getParcelable("data") != null) {
				// The avatar file is written only while external storage is mounted; otherwise the
				// field stays as it was and submit keeps asking for an avatar.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Bitmap bitmap = extras.getParcelable("data");
					file = MultiUtils.createFile(bitmap);
					Uri uri = Uri.fromFile(file);
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
					if (image_avatar != null && bitmap != null) {
						// Clears the placeholder background before showing the cropped bitmap,
						// then makes sure step two is the visible panel.
						image_avatar.setBackgroundDrawable(null); // 回收背景;
						image_avatar.setImageBitmap(bitmap);
						linear_register.setVisibility(View.GONE); // 当前页消失
						linear_register_next.setVisibility(View.VISIBLE); // 新的一页;
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through web history when one exists; otherwise the normal key
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request codes used with startActivityForResult; FILECHOOSER_RESULTCODE, PHOTOHRAPH,
	 * PHOTORESOULT and WHEELVIEW must stay distinct because onActivityResult tells results apart
	 * by them.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1; // 相册
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 110; // 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3; // 结果
	public static final int WHEELVIEW = 999;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * A second call after dismissal does nothing, because the reference is cleared.
	 */
	private void dismissP() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 设置头像时的弹窗
	 */
	public void showPop() {
		System.out.println("showPop");
		// A fresh popup view is inflated on each call.
		View contentView = getLayoutInflater().inflate(R.layout.item_pop, null);
		MultiUtils.iniBg(contentView, context);

		// Focus is needed so the view receives the back key in the key listener below.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// A tap on the popup's own background counts as cancel.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击空白处,显示照相pop消失
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				dismissP();
			}
		});
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				System.out.println("onKey");
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}
					dismissP();
				}
				// Returns false so the key event still continues after the popup closes.
				return false;
			}
		});
		// Each option launches its picker and then closes the popup; the result arrives later in
		// onActivityResult.
		contentView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 启动系统相机进行拍照
				selectCamera();
				dismissP();
			}
		});
		contentView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 启动系统相册
				selectPhoto();
				dismissP();
			}
		});
		contentView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取消,照相pop消失
				dismissP();

			}
		});

		// Full-screen and focusable (the last argument), anchored at the top of the root view.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	/**
	 * 系统相机
	 */
	protected void selectCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name carries the current time in milliseconds so each shot gets its own file in
		// the external storage root.
		File file_camera = new File(Environment.getExternalStorageDirectory(), "yuefuIcon" + System.currentTimeMillis() + ".jpg");
		absolutePath = file_camera.getAbsolutePath(); // 相机拍照的绝对路径,仅启动相机才有值
		// EXTRA_OUTPUT makes the camera write the full image to that file, which the PHOTOHRAPH
		// branch then crops.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_camera));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * 系统相册
	 */
	public void selectPhoto() {
		System.out.println("selectPhoto");
		Intent intent = new Intent(context, ImageListActivity.class);
		// Tells the image list which activity called it and that at most one image may be picked.
		intent.putExtra("Extra_Activity", RegisterActivity.class.getName());
		intent.putExtra("Extra_maxSelectedCount", 1);

		startActivityForResult(intent, FILECHOOSER_RESULTCODE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to this running activity is handled as an image pick: its data Uri
		// goes straight to cropping.
		if (intent != null) {
			this.startPhotoZoom(intent.getData(), null);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 * @param path
	 *            相机拍照时的图片路径
	 */
	public void startPhotoZoom(Uri uri, String path) {
		// Square crop (aspect 1 to 1) scaled to 300 by 300; the result returns under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP"); // 非正规的Intent

		intent.setDataAndType(uri, "image/*"); // 这里是显示数据,设置显示图片的路径
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT); // 进入裁剪

	}

	@Override
	public void onBackPressed() {
		// On step two, back returns to step one and stays on this screen.
		if (linear_register_next.isShown()) {
			linear_register.setVisibility(View.VISIBLE);
			linear_register_next.setVisibility(View.GONE);
		} else {
			// Otherwise the left icon's handler opens the guide page and finishes first, then the
			// default back handling runs.
			findViewById(R.id.image_left).performClick();// 触发返回图标的点击事件
			super.onBackPressed(); // 调用super后就会finish
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the background set by MultiUtils.iniBg in onCreate.
		MultiUtils.bgToNull(parent);
	}

}
