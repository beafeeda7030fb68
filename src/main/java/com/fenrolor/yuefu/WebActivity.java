/*
 * Hosts a MyWebView that loads the URL extra, or a fixed default page, and lets pages pick a local
 * file to upload. When a page asks for a file, the chrome client stores the upload callback and
 * opens a content chooser. The picked item goes to the system crop action, the returned bitmap is
 * written as a JPEG to external storage, and its file URI is passed to the stored callback. On
 * restart, a pending URL from MultiUtils.getShuaiXuanUrl replaces the page once and is then
 * cleared.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.melveren.custom.MyWebView;
import com.melveren.custom.MyWebViewClient_upgrade;
import com.melveren.custom.MyWebViewKeyListener;
import com.melnoro.utils.JsObject;
import com.melnoro.utils.MultiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页Activity
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private View parent;// 父布局
	private MyWebView myWebView1;
	/**
	 * Request code for the content chooser. Its result is sent on to cropping, not straight to the
	 * page.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String SUB_TITLE = "subTitle";
	public static final String SHOW_DELETE = "showDelete";
	public static final String SHOW_LEFT = "showLeft";
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/* 拍照 */
	public final static int PHOTOHRAPH = 110;
	/* 放大 */
	public final static int PHOTOZOOM = 2;
	/* 放大结果 */
	public final static int PHOTORESOULT = 3;
	private File file;
	public final static int NONE = 0;
	public final static int WHEELVIEW = 999;
	/**
	 * Upload callback from the page. It is cleared after a cropped file is delivered, and it
	 * receives null whenever a request returns without RESULT_OK.
	 */
	private ValueCallback mUploadMessage;
	private String absolutePath;
	/**
	 * Chooser mode read by selectPhoto: 1 and 3 ask for images, 2 asks for any type, and any other
	 * value opens nothing.
	 */
	private int type;
	/**
	 * The URL actually loaded, which onRestart compares with the pending URL.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_web, null);
		setContentView(parent);
		iniActionBar();
		LinearLayout linear_dialog = (LinearLayout) findViewById(R.id.linear_dialog);
		myWebView1 = (MyWebView) findViewById(R.id.myWebView1);
		// 只有本站的网页能调用原生接口
		if (String.valueOf(getIntent().getStringExtra(URL)).startsWith(Constant.htmlserver + "/")) {
			myWebView1.addJavascriptInterface(new JsObject(this, myWebView1),
					"jsObject");
		}
		myWebView1.setWebViewClient(new MyWebViewClient_upgrade(this,
				linear_dialog));
		myWebView1.setWebChromeClient(new WebChromeClient() {
			// The undocumented magic method override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				type = 1;
				openFileChooser(uploadMsg, "");
			}

			// Every overload ends here, and this one sets type to 2 last, so showPop always runs
			// selectPhoto with type 2.
			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				type = 2;
				showPop();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				type = 3;
				openFileChooser(uploadMsg,acceptType);

			}
		});
		myWebView1.setOnKeyListener(new MyWebViewKeyListener(myWebView1));
		// Default page, kept when the URL extra is null or empty.
		url = "http://www.baidu.com";
		String url2 = getIntent().getStringExtra(URL);
		if (!TextUtils.isEmpty(url2)) {
			url = url2;
		}
		myWebView1.loadUrl(url);
	}
	protected void showPop () {
		selectPhoto();
	}

	/** 初始化标题 */
	private void iniActionBar() {
		// Defaults: the left button is shown and the delete button is hidden.
		boolean showLeft = getIntent().getBooleanExtra(SHOW_LEFT, true);
		boolean showDel = getIntent().getBooleanExtra(SHOW_DELETE, false);
		String title = getIntent().getStringExtra(TITLE);
		String subTitle = getIntent().getStringExtra(SUB_TITLE);
		if (!TextUtils.isEmpty(title)) {
			// Only the 我的 title gets the right-hand settings button, with the subtitle 设置 unless
			// one was given. Clicks on image_right open SettingActivity.
			if (title.equals(getResources().getString(R.string.me))) {// 我的
				MultiUtils.iniActionBar(this, parent, true, showLeft, showDel,
						title, subTitle == null ? "设置" : subTitle, this, R.drawable.btn_setting, this);
			} else {
				MultiUtils.iniActionBar(this, parent, true, showLeft, showDel,
						title, subTitle, this, null, null);
			}
		} else {
			MultiUtils.iniActionBar(this, parent, true, showLeft, showDel,
					title, subTitle, this, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_right:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	/** 选择要上传的本地文件 */
	public void selectPhoto() {
		System.out.println("selectPhoto");
		Intent i = null;
		switch (type) {
		case 1:
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
			break;
		case 2:
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
			break;
		case 3:
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
			break;
		default:
			break;
		}
	}

	/** 获取返回Activity的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled or failed result from any of the requests hands null to the pending upload
		// callback.
		if (resultCode != RESULT_OK) {// result is not correct
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			return;
		}
		// A chosen file goes to cropping first. The PHOTORESOULT branch then delivers the cropped
		// image.
		if (requestCode == FILECHOOSER_RESULTCODE && intent != null) {// 选择了上传图片的Activity
			startPhotoZoom(intent.getData(), null);
		} else if (requestCode == PHOTOHRAPH
				&& !TextUtils.isEmpty(absolutePath)) {// 拍照之后
			File file = new File(absolutePath);
			Uri uri = Uri.fromFile(file);
			startPhotoZoom(uri, file.getAbsolutePath());
		} else if (requestCode == PHOTORESOULT && intent != null) {// 放大的结果
			if (intent != null && resultCode == RESULT_OK) {
				/* 取得相片 */
				Uri uri = intent.getData();
			}
			Bundle extras = intent.getExtras();
			/* 若有数字卡才能用 */
			if (extras != null && extras.getParcelable("data") != null
					&& Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
				try {
					Bitmap bitmap = extras.getParcelable("data");
					// A millisecond timestamp in the name gives each crop its own file, named
					// yuefuIcon followed by the time and .jpg.
					file = new File(Environment.getExternalStorageDirectory(),
							"yuefuIcon" + System.currentTimeMillis() + ".jpg");
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// Written as JPEG at quality 100. The crop intent asks for a 128 by 128
					// bitmap.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					Uri uri = Uri.fromFile(file);
					// The result is delivered once: the callback is cleared, so a later result
					// cannot reach the same page request.
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startPhotoZoom(Uri uri, String imagePath) {
		// Asks the system crop action for a 1:1, 128 by 128 crop returned as a bitmap in the
		// "data" extra. onActivityResult reads that extra under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume=" + MultiUtils.getShuaiXuanUrl());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		String shuaiXuanUrl = MultiUtils.getShuaiXuanUrl();
		System.out.println("onRestart=" + shuaiXuanUrl);
		// A non-empty URL that differs from the loaded one is loaded and then cleared, so later
		// restarts keep the current page.
		if (!TextUtils.isEmpty(shuaiXuanUrl) && !shuaiXuanUrl.equals(url)) {
			myWebView1.loadUrl(shuaiXuanUrl);
			MultiUtils.setShuaiXuanUrl(null);
		}
	}

}
