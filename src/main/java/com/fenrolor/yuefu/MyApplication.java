/*
 * Sets up process-wide services at app start: the image loader, the shared utility context, a
 * location request and the push agent. Two handlers are registered with the push agent. The
 * message handler shows custom messages as toasts on the main thread and builds a custom
 * notification layout for builder id 1. The click handler either posts a local notification that
 * opens the message list, or saves the pushed message to the local table and then opens the
 * message list.
 */
package com.fenrolor.yuefu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.Util;
import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;
import com.fenrolor.yuefu.lbs.BaiduLbsApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyApplication extends Application {

	private final static String TAG = MyApplication.class.getName();

	private PushAgent mPushAgent;

	/**
	 * Used both as the PendingIntent request code and as the notification id, so each new
	 * notification from the custom action replaces the one before it.
	 */
	private int notifiId = 11111;

	@Override
	public void onCreate() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);

		Util.initImageLoader(this);
		MultiUtils.setContext(this);

		// 获取位置
		BaiduLbsApplication.getLocation(this);

		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				// Posted to the main looper because a Toast must be shown from a thread that has a
				// looper, and the callback's own thread is not guaranteed to have one.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(msg);
						Toast.makeText(
								context,
								msg.custom + "/setMessageHandler"
										+ "//dealWithCustomMessage",
								Toast.LENGTH_LONG).show();
						System.out.println("dealWithCustomMessage="
								+ msg.toString());
					}
				});
			}

			/**
			 * 返回要显示的通知
			 */
			@Override
			public Notification getNotification(Context context, UMessage msg) {

				Notification mNotification;
				// Builder id 1 gets a custom layout with title, text and icons; every other id
				// falls back to the library's default notification.
				switch (msg.builder_id) {
				// 自定义通知样式
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(context
							.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title,
							msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);

					mNotification = builder.getNotification();
					// The custom view is also set directly on the built notification, so the
					// layout is used whatever the builder produced.
					mNotification.contentView = myNotificationView;

					break;

				default:
					// 其余使用默认样式
					mNotification = super.getNotification(context, msg);
					break;
				}

				return mNotification;
			}

		};
		mPushAgent.setMessageHandler(messageHandler);
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				System.out.println("dealWithCustomAction:" + "title="
						+ msg.title + "/text=" + msg.text + "/ticker="
						+ msg.ticker + "/msg.display_type=" + msg.display_type
						+ "/msg.alias=" + msg.alias + "/msg.url=" + msg.url
						+ "/msg.extra" + msg.extra);
				String ticker = msg.ticker;
				String title = msg.title;
				String content = msg.text;
				Intent intent = new Intent(context, MessageListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意必须设置
				// FLAG_ONE_SHOT lets the PendingIntent fire only once, so a second tap on the same
				// notification does nothing.
				PendingIntent pendingIntent = PendingIntent.getActivity(context,
						notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context)
						.setSmallIcon(
								context.getApplicationInfo().icon)
						.setDefaults(Notification.DEFAULT_SOUND)
						.setContentTitle(title)
						.setContentText(content)
						.setTicker(ticker)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(notifiId, mBuilder.getNotification());
				Log.i("yuefu", "评论/回复通知");
			}

			// 启动应用后保存推送消息并打开消息列表
			@Override
			public void launchApp(Context context, final UMessage msg) {
				System.out.println("launchApp");
				super.launchApp(context, msg);
				// Waits 500 ms before saving the message and opening the list, after the library's
				// own launchApp has started the app.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Messages with an empty title, or whose title announces a new comment in
						// either wording, are not saved locally; the list is opened either way.
						if (!TextUtils.isEmpty(msg.title)
								&& !msg.title.contains("您收到新的评论")
								&& !msg.title.contains("你收到新的评论")) {
							MessageInfo messageInfo = new MessageInfo(
									null,
									msg.title,
									msg.text,
									msg.ticker,
									"" + System.currentTimeMillis());
							MessageSqlUtils.getInstance(MyApplication.this)
									.insert(messageInfo);
						}
						Intent intent = new Intent(MyApplication.this,
								MessageListActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the Application context, not from an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 注意必须设置
						startActivity(intent);
					}
				}, 500);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}
}
