/*
 * Stand-in for the Umeng push SDK's (友盟推送) UTrack: push statistics, which record nothing here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	public static UTrack getInstance(Context context) {
		return new UTrack();
	}

	public void trackMsgClick(UMessage msg) {
	}
}
