/*
 * Makes the back key step back through a MyWebView's history. On BACK key-down it goes back and
 * consumes the event when history allows; otherwise it returns false, so normal back handling
 * applies.
 */
package com.drasalin.customView;

import android.view.KeyEvent;
import android.view.View;

public class MyWebViewKeyListener implements View.OnKeyListener {
	private MyWebView myWebView1;

	public MyWebViewKeyListener(MyWebView myWebView1) {
		this.myWebView1 = myWebView1;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (myWebView1.canGoBack()) {
					// 返回上一页面
					myWebView1.goBack();
					return true;
				}
			}
		}
		return false;
	}
}
