package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.melnoro.utils.SharePreferencesUtils;
import com.melveren.yuefu.fragment.ContactsFragment;

public class ChatTest extends ChatAppTest {

	/** The text of chat row i, "我:" first when it is drawn as the user's own message. */
	private String row(ChatActivity c, int i) {
		// The list wraps its adapter in a header adapter, so row i of the wrapped adapter is
		// message i, with no header offset.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) c.mXListView.getAdapter()).getWrappedAdapter();
		View v = adapter.getView(i, null, c.mXListView);
		TextView me = (TextView) v.findViewById(R.id.chatme_txt);
		// Only the user's own message layout has chatme_txt, so its presence tells the two row
		// kinds apart.
		return me != null ? "我:" + me.getText() : ((TextView) v.findViewById(R.id.chatfrom_txt)).getText().toString();
	}

	private int rows(ChatActivity c) {
		return ((HeaderViewListAdapter) c.mXListView.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void mainScreenLogsIntoChatWithTheAccountFromHuanXin() throws Exception {
		login("13800000001", "小明");
		// Before the main screen opens, the stored user has no chat account; the main screen fills
		// it in.
		assertEquals("", SharePreferencesUtils.getLoginUserInfo(app).getHxAccount());
		MainActivity m = open(MainActivity.class);
		waitFor(() -> EMChat.getInstance().isLoggedIn());
		assertEquals(hx("13800000001"), SharePreferencesUtils.getLoginUserInfo(app).getHxAccount());
		// The account must be persisted under the same key in the LoginUserInfo preferences, not
		// only held in the bean.
		assertEquals(hx("13800000001"), app.getSharedPreferences("LoginUserInfo", Context.MODE_PRIVATE).getString("hxAccount", ""));
		EMChatManager.getInstance().sendTextMessageFrom("yf99", hx("13800000001"), "你好");
		assertEquals(1, EMChatManager.getInstance().getConversation("yf99").getUnreadMsgCount());
		// One unread message from another account shows "1" on the title badge, which opens the
		// message list.
		waitFor(() -> "1".equals(text(m, R.id.tv_rightTitle)));
		click(m, R.id.frame_right);
		assertEquals(MessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void chatFromAProfileNeedsAFollowAndSendsTheTextOnce() throws Exception {
		String bId = server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		Intent toB = new Intent(app, PersonalCenterActivity.class).putExtra("userId", bId);
		PersonalCenterActivity p = open(PersonalCenterActivity.class, toB);
		// "关注" means not yet followed, and messaging must then be refused with a toast.
		waitFor(() -> "关注".equals(text(p, R.id.tv_guanZhu)));
		click(p, R.id.linear_msg);
		assertEquals("请先关注该人!", ShadowToast.getTextOfLatestToast());
		click(p, R.id.linear_guanZhu);
		waitFor(() -> "取消关注".equals(text(p, R.id.tv_guanZhu)));
		// A fresh page must load the follow state back from the server and allow the chat.
		PersonalCenterActivity p2 = open(PersonalCenterActivity.class, toB);
		waitFor(() -> "取消关注".equals(text(p2, R.id.tv_guanZhu)));
		click(p2, R.id.linear_msg);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

		ChatActivity c = open(ChatActivity.class, chat);
		assertEquals("小红", text(c, R.id.tv_middleTitle));
		EditText et = (EditText) c.findViewById(R.id.msg_act_editText);
		// A text of only spaces adds no row; a real text adds one own row and empties the field.
		et.setText("  ");
		click(c, R.id.msg_act_sender);
		assertEquals(0, rows(c));
		et.setText("在吗");
		click(c, R.id.msg_act_sender);
		assertEquals(1, rows(c));
		assertEquals("我:在吗", row(c, 0));
		assertEquals("", et.getText().toString());

		// Logging in as the peer checks the text arrived exactly once and is still unread.
		chatLogin("13800000002", "小红");
		EMConversation withA = EMChatManager.getInstance().getConversation(hx("13800000001"));
		assertEquals(1, withA.getMsgCount());
		assertEquals(1, withA.getUnreadMsgCount());
		assertEquals("在吗", ((TextMessageBody) withA.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void peersMessageShowsInTheOpenChatAndOthersAreNotified() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		String a = hx("13800000001"), b = hx("13800000002");
		// This message is sent before any chat screen exists, so it must appear as the first row
		// when the chat opens.
		EMChatManager.getInstance().sendTextMessageFrom(b, a, "早");
		// the chat is opened from the contacts list once a follows b
		call(new JSONObject().put("service", "focus").put("token", SharePreferencesUtils.getLoginUserInfo(app).getToken())
				.put("action", 0).put("beFocusId", server.user("13800000002").getString("id")), null);
		ContactsActivity contacts = open(ContactsActivity.class);
		ContactsFragment follows = (ContactsFragment) contacts
				.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		waitFor(() -> ((HeaderViewListAdapter) follows.mXListView.getAdapter()).getWrappedAdapter().getCount() == 1);
		View row = ((HeaderViewListAdapter) follows.mXListView.getAdapter()).getWrappedAdapter().getView(0, null, follows.mXListView);
		row.performClick();
		ChatActivity c = open(ChatActivity.class, nextStarted());
		assertEquals(1, rows(c));
		assertEquals("早", row(c, 0));
		// Opening the chat marks the peer's conversation read.
		assertEquals(0, EMChatManager.getInstance().getConversation(b).getUnreadMsgCount());

		// A message arriving while the chat is open is appended and does not count as unread.
		EMChatManager.getInstance().sendTextMessageFrom(b, a, "你好呀");
		waitFor(() -> rows(c) == 2);
		assertEquals("你好呀", row(c, 1));
		assertEquals(0, EMChatManager.getInstance().getConversation(b).getUnreadMsgCount());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// A message from any other account adds no row to this chat but raises one notification
		// that opens the message list.
		EMChatManager.getInstance().sendTextMessageFrom("yf99", a, "我是别人");
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(2, rows(c));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("我是别人", shadowOf(n).getContentText());
		assertEquals(MessageListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
