/*
 * Stand-in for the Umeng push SDK's (友盟推送) PushAgent. It keeps the handlers the app sets and hands them the
 * messages that arrive, as the push service does: onMessage(msg) when a message arrives (the message handler shows
 * it as a notification or deals with it as a custom message), onNotificationClick(msg) when the user taps the
 * notification shown for it. Tests call these two: PushAgent.getInstance(context).onMessage(msg).
 * enable() registers the device, which then has a device token (getRegistrationId()).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;

	private Context context;
	private String registrationId;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	/**
	 * Ignored here; Umeng's PushAgent uses it to turn its own log output on or off.
	 */
	public void setDebugMode(boolean debugMode) {
	}

	/** Start statistics, which record nothing here. */
	public void onAppStart() {
	}

	/** Turns push on: the device registers and gets its device token. */
	public void enable() {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
		}
	}

	/** The device token; null until enable(). */
	public String getRegistrationId() {
		return registrationId;
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
		this.notificationClickHandler = notificationClickHandler;
	}

	/** A message arrives from the push service. */
	public void onMessage(UMessage msg) {
		messageHandler.handleMessage(context, msg);
	}

	/** The user taps the notification shown for msg. */
	public void onNotificationClick(UMessage msg) {
		notificationClickHandler.handleMessage(context, msg);
	}
}
