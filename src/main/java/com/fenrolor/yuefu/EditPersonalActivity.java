/*
 * Lets the user edit their profile: it shows the passed-in UserDetail, sends nickname, sign and
 * birthday edits to other screens, and updates the fields when a new intent carries back a
 * UserDetail or a chosen CityCode. An avatar is picked through a popup: either a camera capture
 * into absolutePath or a single pick from ImageListActivity. The picked image is then sent to a
 * 1:1 crop. The cropped bitmap is written to the field file and shown. Saving uploads that file,
 * if any, together with the chosen city code in one multipart request.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.UserDetail;
import com.drasalin.upload.MultiUpload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 编辑资料 {@link EditPersonalActivity }
 * 
 * */
public class EditPersonalActivity extends BaseActivity {
	/**
	 * Recreated on every showPop call and cleared by dismissP once it is dismissed.
	 */
	private PopupWindow popupWindow;
	private ImageView avatar;
	private TextView nickname, sign, age, city;
	private int type = 1;
	private View set_avatar, set_nickname, set_sign, set_age, set_city, parent;
	/**
	 * Must be present in the launching intent, because onCreate reads its fields without a null
	 * check.
	 */
	private UserDetail userDetail;
	/**
	 * Set only from onNewIntent; while it is null, saving sends no "form" object and so no city.
	 */
	private CityCode cityCode;
	private JSONObject cityData;
	/**
	 * Whenever it is non-null, it is answered with null on a cancelled result or a dismissed
	 * popup, or with the saved file Uri after a crop.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 1;
	private static final int PHOTOHRAPH = 110;// 拍照
	private static final int PHOTOZOOM = 2; // 缩放
	private static final int PHOTORESOULT = 3;// 结果
	/**
	 * Path the camera was told to write to; PHOTOHRAPH results read the photo back from here.
	 */
	private String absolutePath;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Cropped avatar saved on external storage; the save action uploads it under the part name
	 * "files" when it is not null.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDetail = (UserDetail) getIntent().getSerializableExtra(
				UserDetail.class.getName());
		parent = getLayoutInflater()
				.inflate(R.layout.activity_edit_personal, null);
		setContentView(parent);
		setParent(parent);
		// The save handler shows a loading dialog and removes it on success or timeout; if
		// building the request throws, the exception is only logged.
		MultiUtils.iniActionBar(this, parent, true, true, false, "编辑资料", "保存", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MultiUtils.showDataDownLoading(EditPersonalActivity.this);
				HashMap<File, String> files = new HashMap<File, String>();
				if (file != null) {
					files.put(file, "files");
				}
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				try {
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("service", "userDetail");
					jsonParams.put("token", loginUserInfo.getToken());
					// The action is sent as the string "1", not as a number.
					jsonParams.put("action", 1 + "");

					if (cityCode != null) {
						JSONObject form = new JSONObject();
						form.put("city", cityCode.getCode());
						jsonParams.put("form", form);
					}

					// The whole request is one JSON string in a single "api" form field, sent next
					// to the optional file part.
					params.add(new BasicNameValuePair("api", jsonParams
							.toString()));

					new MultiUpload(
							Constant.server,
							new MultiUpload.IuploadProgress() {

								// Success finishes the activity; the response text is only
								// printed.
								@Override
								public void uploadSuccess(String success) {
									System.out.println("uploadSuccess/"
											+ success);
									MultiUtils.dismissDataDownLoading(EditPersonalActivity.this);
									finish();
								}

								@Override
								public void uploadProgress(int progress) {
									System.out.println("uploadProgress:"
											+ progress);
								}

								// Only removes the loading dialog, so the user stays on the screen
								// and can save again.
								@Override
								public void connectTimeOut() {
									MultiUtils.dismissDataDownLoading(EditPersonalActivity.this);
								}
							}).upload(params, files);

				} catch (Exception e) {
					Log.e("yuefu", e.getMessage(), e);
				}
			}
		}, null, null);

		set_avatar = findViewById(R.id.editor_personal_avatar);
		avatar = (ImageView) findViewById(R.id.edit_personal_avatar_imageview);
		String avatarPath = userDetail.getAvatarPath();
		if (!TextUtils.isEmpty(avatarPath)) {
			MultiUtils.getSmallUserLogo(avatar, avatarPath);
		}
		set_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPop();
			}
		});

		set_nickname = findViewById(R.id.editor_personal_nickname);
		nickname = (TextView) findViewById(R.id.editor_personal_nickname_textview);
		nickname.setText(userDetail.getNickname());
		set_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SettingNicknameActivity, SignActivity and EditorBirthdayActivity each get the
				// current UserDetail so they can edit a copy of it.
				Intent intent = new Intent(context, SettingNicknameActivity.class);
				intent.putExtra(UserDetail.class.getName(), userDetail);
				startActivity(intent);
			}
		});

		set_sign = findViewById(R.id.editor_personal_sign);
		sign = (TextView) findViewById(R.id.editor_personal_sign_textview);
		sign.setText(userDetail.getSign());
		set_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SignActivity.class);
				intent.putExtra(UserDetail.class.getName(), userDetail);
				startActivity(intent);
			}
		});

		set_age = findViewById(R.id.editor_personal_age);
		age = (TextView) findViewById(R.id.editor_personal_age_textview);
		// The birthday is turned into an age; appending "" makes the int a String for setText.
		age.setText(MultiUtils.getAgeByBirthday(userDetail.getBirthday()) + "");
		set_age.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, EditorBirthdayActivity.class);
				intent.putExtra(UserDetail.class.getName(), userDetail);
				startActivity(intent);
			}
		});

		set_city = findViewById(R.id.editor_personal_region);
		city = (TextView) findViewById(R.id.editor_personal_region_textview);
		// At first this shows the raw stored city code; after a city is picked, onNewIntent shows
		// that city's name instead.
		city.setText(getCityData());
		set_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// LocatorActivity is told which class to return to; the picked CityCode comes back
				// through onNewIntent.
				Intent intent = new Intent(context, LocatorActivity.class);
				intent.putExtra("fromActivityClassName",
						EditPersonalActivity.class.getName());
				startActivity(intent);
			};
		});
	}

	private String getCityData() {
		return userDetail.getCityCode();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UserDetail userDetail = (UserDetail) intent
				.getSerializableExtra(UserDetail.class.getName());

		// Replaces the shown nickname, sign and age and the kept UserDetail only when the new
		// intent carries one.
		if (userDetail != null) {
			nickname.setText(userDetail.getNickname());
			sign.setText(userDetail.getSign());
			age.setText(MultiUtils.getAgeByBirthday(userDetail.getBirthday()) + "");
			this.userDetail = userDetail;
		}

		CityCode cityCode = (CityCode) intent
				.getSerializableExtra(CityCode.class.getName());
		if (cityCode != null) {
			city.setText(cityCode.getCity());
			// Updates the code on whatever UserDetail is current, so a city picked after an edit
			// on another screen applies to the newest copy.
			this.userDetail.setCityCode(cityCode.getCode());
			this.cityCode = cityCode;
		}

		// An image Uri on the new intent goes straight into cropping, just like a result from the
		// album.
		Uri data = intent.getData();
		if (data != null) {
			this.startPhotoZoom(data, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("yuefu", " requestCode => " + requestCode + "; resultCode => "
				+ resultCode + ";RESULT_OK-1");
		// A cancelled camera, album or crop step ends the flow here, and any pending callback gets
		// null.
		if (resultCode != RESULT_OK) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			return;
		}
		Log.i("yuefu", " requestCode => " + requestCode + "; resultCode => "
				+ resultCode);
		// Album pick (request 1): crop the returned Uri. Camera (request 110): crop the file whose
		// path was saved in selectCamera. Crop (request 3): store the resulting bitmap.
		if (requestCode == FILECHOOSER_RESULTCODE && null != data) {
			startPhotoZoom(data.getData(), null);
		} else if (requestCode == PHOTOHRAPH && !TextUtils.isEmpty(absolutePath)) {
			File file = new File(absolutePath);
			Uri uri = Uri.fromFile(file);
			startPhotoZoom(uri, file.getAbsolutePath());
		} else if (requestCode == PHOTORESOULT && data != null) {
			if (data != null && resultCode == RESULT_OK) {
				Uri uri = data.getData();
			}
			Bundle extras = data.getExtras();
			if (extras != null && extras.getParcelable("data") != null
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				try {
					Bitmap bitmap = extras.getParcelable("data");
					// The timestamp in the name, for example yuefuIcon1700000000000.jpg, makes
					// each crop a new file, so the delete before createNewFile rarely has anything
					// to remove.
					file = new File(Environment.getExternalStorageDirectory(),
							"yuefuIcon" + System.currentTimeMillis() + ".jpg");
					if (file.exists())
						file.delete();
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// JPEG at quality 100 keeps the 300x300 crop with as little loss as JPEG
					// allows.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					Uri result = Uri.fromFile(file);

					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(result);
						// Cleared after one use, so the callback is answered only once.
						mUploadMessage = null;
					}

					if (avatar != null && bitmap != null) {
						avatar.setImageBitmap(bitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void dismissP() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@SuppressWarnings("deprecation")
	public void showPop() {
		System.out.println("showPop");
		View contentView = getLayoutInflater().inflate(R.layout.item_pop, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// Taps on the popup background, outside the three buttons, close it like a cancel.
		contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				dismissP();
			}
		});

		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("onKey");
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}
					dismissP();
				}
				// Returning false leaves the back key event unconsumed after the popup is closed.
				return false;
			}
		});

		contentView.findViewById(R.id.tv_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectCamera();
						dismissP();
					}
				});
		contentView.findViewById(R.id.tv_album).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectPhoto();
						dismissP();
					}
				});
		contentView.findViewById(R.id.tv_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismissP();
					}
				});

		// A full-screen, focusable window, so it catches both background taps and the back key.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	protected void selectCamera() {
		// The camera writes the full-size photo to the given file, and onActivityResult later
		// reads it back through absolutePath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动拍照功能
		File file_camera = new File(Environment.getExternalStorageDirectory(),
				"yuefuIcon" + System.currentTimeMillis() + ".jpg");
		absolutePath = file_camera.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_camera));
		startActivityForResult(intent, PHOTOHRAPH); // 启动照相
	}

	public void selectPhoto() {
		System.out.println("selectPhoto");
		Intent intent = new Intent(context, ImageListActivity.class);
		intent.putExtra("Extra_Activity",
				EditPersonalActivity.class.getName());
		// At most one image can be chosen, because only one avatar is cropped.
		intent.putExtra("Extra_maxSelectedCount", 1);
		startActivityForResult(intent, FILECHOOSER_RESULTCODE);
	}

	public void startPhotoZoom(Uri uri, String imagePath) {
		// The crop is asked for a square 300x300 image returned inline ("return-data"), which
		// onActivityResult reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
}
