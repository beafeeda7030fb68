/*
 * Stand-in for the Umeng analytics SDK's (友盟统计) MobclickAgent: page statistics, which record nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
