/*
 * Shows a page's JavaScript alert() as a native AlertDialog on the given Activity instead of the
 * WebView's default dialog.
 */
package com.melveren.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的alert用本页的对话框显示
 */
public class MyWebChromeClient extends WebChromeClient {

	private Activity activity;

	public MyWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be cancelled, so its OK button, which calls result.confirm(), is the
		// only way out. The page's script waits until confirm is called.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		// Returning true tells the WebView this client has handled the alert, so no default dialog
		// appears.
		return true;
	}
}
