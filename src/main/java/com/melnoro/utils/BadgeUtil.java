/*
 * Clears the launcher icon's unread badge. It broadcasts a badge-count update with count 0, naming
 * this app's package and its launch activity class.
 */
package com.melnoro.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标未读数角标
 */
public class BadgeUtil {

	/**
	 * 清除角标
	 */
	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}

	private static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// Without a launch intent or component there is no class name to send, so no broadcast
		// goes out.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent()
				.getClassName());
		context.sendBroadcast(intent);
	}
}
