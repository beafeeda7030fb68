/*
 * Routes links clicked in a WebView and shows a progress dialog while pages load. Mail, map,
 * phone, SMS, line, market, Skype and Facebook links are handed to other apps through ACTION_VIEW
 * intents. intent: links are only logged, and every other link is loaded in the same view. Each
 * page start replaces the dialog, and a page finish or load error dismisses it. Each handled URL
 * is logged at error level under a numbered tag.
 */
package com.drasalin.customView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient_upgrade extends WebViewClient {

	private Activity webActivity;
	private ProgressDialog progressDialog;
	private Boolean isFirstLoading = true;
	
	private final String TAG = "MyWebViewClient";

	public MyWebViewClient_upgrade(Activity webActivity) {
		super();
		this.webActivity = webActivity;
	}
	/*
	 * web load error
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		// A failed load closes the dialog so it does not stay on screen.
		dismisss();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 电话、邮件、地址、短信交给系统程序打开
		if (url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("tel:") || url.startsWith("sms:")) {
			// If no app handles the scheme, the exception is swallowed and the page stays as it
			// is.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				webActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有能打开的程序时留在本页
			}
			Log.e(TAG+"001",url);
		} else if (url.startsWith("intent:")) {
			// intent: URLs are neither opened nor loaded, and returning true below makes the
			// WebView ignore them.
			Log.e(TAG+"002",url);
		} else if (url.startsWith("line:")||url.startsWith("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				webActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有能打开的程序时留在本页
			}
			Log.e(TAG+"003",url);
		} else if (url.startsWith("skype:")||url.startsWith("fb:")||url.startsWith("facebook:")) {
	        try {
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				webActivity.startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        	// 未安装对应程序时跳转到应用市场
	        	if (url.startsWith("fb:")||url.startsWith("facebook:"))
	        		url = "market://details?id=com.facebook.katana";
				else if(url.startsWith("skype:"))
					url = "market://details?id=com.skype.raider";
	            // url now holds the store link for Facebook or Skype, so the log below records the
	            // store link, not the clicked one. If no store app exists either, nothing opens.
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            try {
	            	webActivity.startActivity(intent);
	            } catch (ActivityNotFoundException e2) {
	            	// 也没有应用市场时留在本页
	            }
	        }
	        Log.e(TAG+"004",url);
		} else {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to a browser.
			view.loadUrl(url);
			Log.e(TAG+"005",url);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// 重定向时页面会再次开始:先关掉上一个对话框
		dismisss();

		// Only the very first dialog cannot be cancelled with back. Both branches clear the flag,
		// so every later page start, redirects included, gets a cancelable dialog.
		if (isFirstLoading) {
			// 第一次加载的时候不能cancel
			progressDialog = ProgressDialog.show(webActivity, null, "數據加載中.....",
					true, false);
			isFirstLoading = false;
		} else {
			progressDialog = ProgressDialog.show(webActivity, null, "數據加載中.....",
					true, true);
			isFirstLoading = false;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismisss();
	}

	/**
	 * The null check means repeated calls do nothing once the dialog is closed, and nulling the
	 * field keeps a dialog from being dismissed twice.
	 */
	private void dismisss() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
