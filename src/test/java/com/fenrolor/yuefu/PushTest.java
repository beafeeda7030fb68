/*
 * Drives the app's push handling in Robolectric. Each test builds a notification-type UMessage and
 * feeds it to the PushAgent singleton through onNotificationClick or onMessage. It then checks
 * what followed: the activities started, the rows in the MessageSqlUtils store, and the
 * notifications held by the shadow NotificationManager. The store is emptied before every test, so
 * stored() sees only that test's pushes. A tap that launches the app first starts
 * GuidePageActivity and only reaches the real target after half a second of main-looper time, so
 * tapLaunching consumes both starts in order.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class PushTest extends AppTest {

	/**
	 * MessageSqlUtils keeps the last app's database helper in a static field, so a push stored by an earlier test is
	 * still there: empty the store.
	 */
	@Before
	public void emptyMessageStore() {
		MessageSqlUtils.getInstance(app).clear();
	}

	/**
	 * Sets display_type to "notification" and reuses the title as the ticker. The custom and
	 * builder_id fields stay unset, so tests that need them set them on the returned message.
	 */
	private UMessage message(String title, String text) {
		UMessage msg = new UMessage();
		msg.display_type = "notification";
		msg.title = title;
		msg.text = text;
		msg.ticker = title;
		return msg;
	}

	/** Taps the notification of msg and returns the screen the app opens half a second later. */
	private Intent tapLaunching(UMessage msg) {
		PushAgent.getInstance(app).onNotificationClick(msg);
		// The first start must be the guide page. Reading it with nextStarted consumes it, so the
		// later call sees the delayed second start.
		assertEquals(GuidePageActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Advances the main looper's clock by 500 ms so that the delayed start queued after the
		// guide page runs before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return nextStarted();
	}

	private List<MessageInfo> stored() {
		List<MessageInfo> l = new ArrayList<MessageInfo>();
		// queryMessages fills the list it is given instead of returning one. Its parameter type is
		// ArrayList, hence the cast of a list that already is one.
		MessageSqlUtils.getInstance(app).queryMessages((ArrayList<MessageInfo>) l);
		return l;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushThatLaunchesTheAppIsSavedAndShownFirstInMessageCenter() throws Exception {
		// This test logs in before tapping. commentPushOpensMessageCenterWithoutSaving taps a
		// different title without logging in and expects nothing stored.
		login("13800000001", "小明");
		Intent center = tapLaunching(message("心愿达成", "你的心愿已达成,请选择收货地址"));
		assertEquals(MessageListActivity.class.getName(), center.getComponent().getClassName());
		// Masks out the single FLAG_ACTIVITY_NEW_TASK bit; any other flags on the intent do not
		// affect the check.
		assertTrue((center.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Index 0 is this push, because emptyMessageStore ran before the test.
		assertEquals("心愿达成", stored().get(0).getTitle());
		MessageListActivity a = open(MessageListActivity.class, center);
		ListView list = (ListView) a.findViewById(R.id.xListView1);
		// The list's adapter is a HeaderViewListAdapter. Position 0 of the wrapped adapter is
		// therefore the first message rather than a header row.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("你的心愿已达成,请选择收货地址", ((TextView) row.findViewById(R.id.msglist_detail)).getText().toString());
	}

	@Test
	public void commentPushOpensMessageCenterWithoutSaving() {
		Intent center = tapLaunching(message("您收到新的评论", "小红:好棒"));
		assertEquals(MessageListActivity.class.getName(), center.getComponent().getClassName());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void customActionPostsNotificationThatOpensMessageCenter() {
		UMessage msg = message("新的回复", "小红回复了你");
		// With custom set to "comment", the click posts a notification instead of starting an
		// activity. The notification's pending intent is checked below.
		msg.custom = "comment";
		PushAgent.getInstance(app).onNotificationClick(msg);
		Notification n = notifications().get(0);
		assertEquals("新的回复", shadowOf(n).getContentTitle().toString());
		assertEquals("小红回复了你", shadowOf(n).getContentText().toString());
		// getSavedIntent reads back the Intent the PendingIntent was built from, without firing
		// it.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageListActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void builderOneUsesTheAppsNotificationView() {
		UMessage custom = message("悦福", "有人支持了你的心愿");
		// builder_id 1 selects the app's own RemoteViews layout. The second message below leaves
		// builder_id at its default and gets the standard content text instead.
		custom.builder_id = 1;
		PushAgent.getInstance(app).onMessage(custom);
		Notification n = notifications().get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		// apply inflates the RemoteViews into a real view tree, so the title and text set on it
		// can be read back.
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("悦福", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("有人支持了你的心愿", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());
		PushAgent.getInstance(app).onMessage(message("悦福", "默认样式"));
		// The second notification sits at index 1, so posting it left the first one in place.
		assertEquals("默认样式", shadowOf(notifications().get(1)).getContentText().toString());
	}
}
