/*
 * Lets the back key step back through the web view's history while there is a page to return to,
 * and leaves default handling in place otherwise.
 */
package com.melveren.custom;

import android.view.KeyEvent;
import android.view.View;

/**
 * comment: custom of webview key listener
 * 
 */
public class MyWebViewKeyListener implements View.OnKeyListener {

	private MyWebView myWebView1;

	public MyWebViewKeyListener(MyWebView myWebView1) {
		this.myWebView1 = myWebView1;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down is consumed; the matching key-up still returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && myWebView1.canGoBack()) {
				myWebView1.goBack();
				return true;
			}
		}
		return false;
	}
}
