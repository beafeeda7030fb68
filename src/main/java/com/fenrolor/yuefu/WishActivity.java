/*
 * Shows a web page in MyWebView, using WebActivity's extra keys with the same title bar and URL
 * rules. It uses MyWebChromeClient as its chrome client and has no file-upload handling of its
 * own. JsObject is exposed as "jsObject" only for URLs under Constant.htmlserver, and a missing or
 * empty URL extra loads a fixed default page. The title bar is set up first, so the settings
 * button, when shown, sends its clicks to onClick.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melveren.custom.MyWebChromeClient;
import com.melveren.custom.MyWebView;
import com.melveren.custom.MyWebViewClient_upgrade;
import com.melveren.custom.MyWebViewKeyListener;
import com.melnoro.utils.JsObject;
import com.melnoro.utils.MultiUtils;

/**
 * 我的心愿
 * 
 */
public class WishActivity extends BaseActivity implements View.OnClickListener {
	private View parent;
	private MyWebView myWebView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_web, null);
		setContentView(parent);
		iniActionBar();
		LinearLayout linear_dialog = (LinearLayout) findViewById(R.id.linear_dialog);
		myWebView1 = (MyWebView) findViewById(R.id.myWebView1);
		// 只有本站的网页能调用原生接口
		if (String.valueOf(getIntent().getStringExtra(WebActivity.URL)).startsWith(Constant.htmlserver + "/")) {
			// Unlike WebActivity, this JsObject gets only the activity, not the web view.
			myWebView1.addJavascriptInterface(new JsObject(this), "jsObject");
		}
		myWebView1.setWebViewClient(new MyWebViewClient_upgrade(this,
				linear_dialog));
		myWebView1.setWebChromeClient(new MyWebChromeClient(this));
		myWebView1.setOnKeyListener(new MyWebViewKeyListener(myWebView1));
		String url = "http://www.baidu.com";
		String url2 = getIntent().getStringExtra(WebActivity.URL);
		if (!TextUtils.isEmpty(url2)) {
			url = url2;
		}
		myWebView1.loadUrl(url);
	}

	/** 初始化标题 */
	private void iniActionBar() {
		// Same defaults as WebActivity: the left button is shown and the delete button is hidden.
		boolean showLeft = getIntent().getBooleanExtra(WebActivity.SHOW_LEFT, true);
		boolean showDel = getIntent().getBooleanExtra(WebActivity.SHOW_DELETE, false);
		String title = getIntent().getStringExtra(WebActivity.TITLE);
		String subTitle = getIntent().getStringExtra(WebActivity.SUB_TITLE);
		if (!TextUtils.isEmpty(title)) {
			// Only the 我的 title adds the settings button, with 设置 as the default subtitle. Its
			// image_right clicks open SettingActivity.
			if (title.equals(getResources().getString(R.string.me))) {// 我的
				MultiUtils.iniActionBar(this, parent, true, showLeft, showDel, title, subTitle == null ? "设置" : subTitle, this,
						R.drawable.btn_setting, this);
			} else {
				MultiUtils.iniActionBar(this, parent, true, showLeft, showDel, title, subTitle, this, null, null);
			}

		} else {
			MultiUtils.iniActionBar(this, parent, true, showLeft, showDel, title, subTitle, this, null, null);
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

}
