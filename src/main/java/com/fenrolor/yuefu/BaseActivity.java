/*
 * Base for the app's screens. On creation it registers the activity with MultiUtils, stores itself
 * as context, loads the logged-in user from shared preferences and starts push. Subclasses read
 * context and loginUserInfo after calling super.onCreate. If a subclass passes its root to
 * setParent, every touch first searches that tree for a focused EditText and hides the soft
 * keyboard when none is found. onResume and onPause report to MobclickAgent analytics.
 */
package com.fenrolor.yuefu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	private boolean isHideStatusar = false;
	private View parent;
	public UserInfo loginUserInfo;
	public Context context;
	private int color;
	/**
	 * Subclasses can set this to false to keep the keyboard open on touches.
	 */
	public boolean dispatchTouchEvent = true;
	private View childAt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MultiUtils.addActivity(this);
		context = this;
		loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
		MultiUtils.startPush(context);
	}

	public void hideStatusBar() {
		isHideStatusar = true;
	}

	public void setStatusBarColr(int color) {
		this.color = color;
	}

	private long start;

	@Override
	public void onBackPressed() {
		System.currentTimeMillis();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MultiUtils.getMediaPlayer();
		
		// Set only when a subclass has called setParent.
		if (parent != null) {
			MultiUtils.bgToNull(parent);
		}
		System.gc();
	}

	// 是否收回键盘
	public void setParent(View parent) {
		this.parent = parent;
	}

	// 收起键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The window token is null before the root is attached, and hiding the keyboard needs it.
		// The event is always passed on afterward, whether or not the keyboard was hidden.
		if ((parent != null) && (parent.getWindowToken() != null)) {
			// 无获得焦点的EditText时
			if (dispatchTouchEvent) {
				if (!check(parent)) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 遍历所有组件,查找获得焦点的EditText
	public boolean check(View parent) {
		// Searches depth-first. EditText children are tested for focus, and other ViewGroups are
		// searched recursively. For a root holding a FrameLayout that holds a focused EditText,
		// the inner call returns true and stops the loop. A root that is not a ViewGroup gives
		// false.
		if (parent instanceof ViewGroup) {
			int count = ((ViewGroup) parent).getChildCount();
			for (int i = 0; i < count; i++) {
				childAt = ((ViewGroup) parent).getChildAt(i);
				if (childAt instanceof EditText) {
					if (childAt.isFocused()) {
						return true;
					}
				} else if (childAt instanceof ViewGroup) {
					if (check(childAt)) {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		MultiUtils.getMediaPlayer();
	}
}
