/*
 * Robolectric tests of the message center, contacts, notification and comment-message screens, run
 * against the test server and chat manager that ChatAppTest supplies. Each test first sets up
 * server and chat state through the same JSON services the app calls, such as login, comments,
 * wish support and delivery. It then opens an activity, waits until the list has loaded, and
 * checks row texts, visibilities and the intents that taps start. The private helpers unwrap the
 * header adapter around each list, build rows by data position and simulate the row's own kind of
 * tap.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenrolor.yuefu.easemob.HxYfConversation;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melveren.yuefu.fragment.ContactsFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class MessagesTest extends ChatAppTest {

	/** A token of another user, for what that user does on the server meanwhile. */
	private String token(String mobile) throws Exception {
		// Logs in on the server only, with the password 123456 that every addUser call here uses.
		// It never calls chatLogin, so the app keeps its current login; the cast shows that the
		// data comes back as an IUserInfo.
		return ((IUserInfo) call(new JSONObject().put("service", "userLogin").put("mobile", mobile).put("passwd", "123456"),
				IUserInfo.class.getName()).getData()).getUserInfo().getToken();
	}

	private void ok(JSONObject api) {
		// Passing null for the class means the reply's data is not read; any code other than 0
		// fails the test.
		assertEquals(0, call(api, null).getCode().intValue());
	}

	/** A supporter pays money for a wish from the wallet. */
	private void support(String mobile, String dreamId, String money, String words) throws Exception {
		String token = token(mobile);
		// The wallet is credited with exactly the support amount before the order exists, so that
		// the walletInfo payment below can cover it.
		server.credit(server.user(mobile).getString("id"), money);
		// dreamRaiseCreate with action 1 returns the new order id as its data, and walletInfo with
		// action 2 is then given that id.
		String order = (String) call(new JSONObject().put("service", "dreamRaiseCreate").put("token", token).put("action", 1)
				.put("dreamId", dreamId).put("form", new JSONObject().put("money", money).put("comment", words)), null).getData();
		ok(new JSONObject().put("service", "walletInfo").put("token", token).put("action", 2).put("orderId", order));
	}

	private static ListAdapter adapter(ListView list) {
		// The lists carry header views, so their adapter is a HeaderViewListAdapter; unwrapping it
		// makes position 0 the first data row rather than the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int i) {
		// A null convertView builds a new view bound to the adapter's data at this moment, so rows
		// fetched before a refresh keep their old content.
		return adapter(list).getView(i, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A tap on a message-center row: its scroll view sees a touch that does not move. */
	private void tap(View row) {
		// The events go to the row's horizontal scroll view rather than through performClick,
		// because the doc comment says the scroll view sees the tap.
		View sv = row.findViewById(R.id.msg_list_horizontalSv);
		long t = SystemClock.uptimeMillis();
		// The down is at (10,10) and the up comes 50 ms later at (11,10), so the finger moves by
		// only one pixel.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 11, 10, 0));
	}

	/** A tap on a notification button: it plays scale08, then acts. */
	private void press(View row, int id) {
		row.findViewById(id).performClick();
		// The click only starts the scale08 animation, and its listener acts afterwards; idling
		// the main looper for one second lets that listener start its activity before the test
		// reads nextStarted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String started() {
		Intent i = nextStarted();
		// Returns null when nothing was started, so an assert on the name fails cleanly rather
		// than with a NullPointerException.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void messageCenterFromAPushShowsItThenCommentsThenChatsNewestFirst() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		server.addUser("13800000003", "123456", "小刚", "m");
		chatLogin("13800000001", "小明");
		String me = hx("13800000001");
		String dream = publish(token("13800000001"), "103", "想要一盏星空灯", null);
		// One comment by the second user on this wish leads to the count of 1 in the comment row.
		ok(new JSONObject().put("service", "commentCreate").put("token", token("13800000002")).put("dreamId", dream).put("content", "好美"));
		EMChatManager.getInstance().sendTextMessageFrom(hx("13800000002"), me, "早");
		// The sleep gives the third user's messages later timestamps than the second user's. With
		// the list newest first, that places the third user at row 2 and the second user at row 3.
		Thread.sleep(5);
		EMChatManager.getInstance().sendTextMessageFrom(hx("13800000003"), me, "你好");
		// The third user sends two messages, so that row shows an unread count of 2 and its last
		// text as the detail.
		EMChatManager.getInstance().sendTextMessageFrom(hx("13800000003"), me, "晚上好");

		UMessage push = new UMessage();
		push.title = "心愿进展";
		push.text = "你的心愿有人支持了";
		// Simulates a tap on a push notification; idling 600 ms on the main looper lets the click
		// handler start its activity.
		PushAgent.getInstance(app).onNotificationClick(push);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Intent intent = nextStarted();
		assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
		MessageListActivity a = open(MessageListActivity.class, intent);
		ListView list = a.mXListView;
		// The chat rows and the comment count arrive separately, so the test waits until both show
		// before it checks anything.
		waitFor(() -> "小刚".equals(text(row(list, 2), R.id.msglist_title)) && text(row(list, 1), R.id.msglist_detail).contains("1"));

		// The four rows are the push row, the comment row and one conversation each for the third
		// and the second user.
		assertEquals(4, adapter(list).getCount());
		View push0 = row(list, 0);
		assertEquals("悦福消息", text(push0, R.id.msglist_title));
		assertEquals("你的心愿有人支持了", text(push0, R.id.msglist_detail));
		// The push row shows the pushed text as its detail, but no unread badge.
		assertEquals(View.GONE, push0.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("评论消息", text(row(list, 1), R.id.msglist_title));
		assertEquals("有1条新的评论消息", text(row(list, 1), R.id.msglist_detail));
		View first = row(list, 2), second = row(list, 3);
		assertEquals("晚上好", text(first, R.id.msglist_detail));
		assertEquals(View.VISIBLE, first.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("2", text(first, R.id.unread_msg_number));
		assertEquals("小红", text(second, R.id.msglist_title));
		assertEquals("早", text(second, R.id.msglist_detail));
		assertEquals("1", text(second, R.id.unread_msg_number));
	}

	@Test
	public void messageCenterRefreshesOnANewMessageDeletesBySwipeAndOpensEachRowsScreen() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		server.addUser("13800000003", "123456", "小刚", "m");
		chatLogin("13800000001", "小明");
		String me = hx("13800000001"), red = hx("13800000002");
		EMChatManager.getInstance().sendTextMessageFrom(red, me, "早");
		MessageListActivity a = open(MessageListActivity.class);
		ListView list = a.mXListView;
		waitFor(() -> "小红".equals(text(row(list, 2), R.id.msglist_title)));
		// With no push and no comments, rows 0 and 1 are still present and show their empty-state
		// texts.
		assertEquals("暂无新心愿消息", text(row(list, 0), R.id.msglist_detail));
		assertEquals("暂无新评论消息", text(row(list, 1), R.id.msglist_detail));

		Thread.sleep(5);
		EMChatManager.getInstance().sendTextMessageFrom(hx("13800000003"), me, "晚上好");
		// The list grows to four rows without the activity being reopened.
		waitFor(() -> adapter(list).getCount() == 4);
		assertEquals("评论消息", text(row(list, 1), R.id.msglist_title));
		assertEquals("晚上好", text(row(list, 2), R.id.msglist_detail));
		assertEquals("早", text(row(list, 3), R.id.msglist_detail));

		tap(row(list, 0));
		assertEquals(NotifyMessageActivity.class.getName(), started());
		tap(row(list, 1));
		assertEquals(PingLunMessageActivity.class.getName(), started());
		tap(row(list, 3));
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The conversation extra carries the peer's chat name, the peer's nickname and the
		// logged-in user's own chat name.
		HxYfConversation c = (HxYfConversation) chat.getSerializableExtra(HxYfConversation.class.getName());
		assertEquals(red, c.getHxToChatUserName());
		assertEquals("小红", c.getToChatUserName());
		assertEquals(me, c.getHxUserName());

		// Deletes the second user's row, which is row 3 because it is older than the third user's
		// message.
		row(list, 3).findViewById(R.id.msglist_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adapter(list).getCount());
		// Deleting the row also removes the conversation from the chat manager, not just from the
		// list.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(red));
		// The comment row at 1 has no delete button, while the chat row that remains, now at 2,
		// still has one.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msglist_del).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.msglist_del).getVisibility());
	}

	@Test
	public void contactsListFollowsAndFansAndOpenChatProfileAndSearch() throws Exception {
		String redId = server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		// The token comes from the app's stored login. focus with action 0 and beFocusId makes the
		// logged-in user follow the second user.
		ok(new JSONObject().put("service", "focus").put("token", SharePreferencesUtils.getLoginUserInfo(app).getToken())
				.put("action", 0).put("beFocusId", redId));
		ContactsActivity a = open(ContactsActivity.class);
		// Page 0 of the pager holds the follow list and page 1 the fan list.
		ContactsFragment follows = page(a, 0), fans = page(a, 1);
		waitFor(() -> adapter(follows.mXListView).getCount() == 1 && fans.tv_message.getVisibility() == View.VISIBLE);
		assertEquals("粉丝列表为空!", fans.tv_message.getText().toString());
		View red = row(follows.mXListView, 0);
		assertEquals("小红", text(red, R.id.tv_nickName));
		assertEquals("最近活跃刚刚", text(red, R.id.tv_date));
		// The second user was added with "f", and the sex checkbox reads unchecked for her.
		assertFalse(((CheckBox) red.findViewById(R.id.checkBox_sex)).isChecked());

		red.performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(hx("13800000002"),
				((HxYfConversation) chat.getSerializableExtra(HxYfConversation.class.getName())).getHxToChatUserName());
		red.findViewById(R.id.circleImageView1).performClick();
		Intent profile = nextStarted();
		assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(redId, profile.getStringExtra("userId"));
		// The right-hand title image opens user search.
		click(a, R.id.image_right);
		assertEquals(SearchUserActivity.class.getName(), started());
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

		// After logging in as the second user, the relationship shows reversed: the fan list has
		// the first user and the follow list is empty.
		chatLogin("13800000002", "小红");
		ContactsActivity b = open(ContactsActivity.class);
		ContactsFragment bFollows = page(b, 0), bFans = page(b, 1);
		waitFor(() -> adapter(bFans.mXListView).getCount() == 1 && bFollows.tv_message.getVisibility() == View.VISIBLE);
		assertEquals("关注列表为空!", bFollows.tv_message.getText().toString());
		assertEquals("小明", text(row(bFans.mXListView, 0), R.id.tv_nickName));
	}

	private static ContactsFragment page(ContactsActivity a, int i) {
		// FragmentPagerAdapter tags its pages as "android:switcher:" plus the pager id and the
		// position. findFragmentByTag returns null until that page is added, so this is called
		// only after open has returned.
		return (ContactsFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
	}

	@Test
	public void notificationsOfASupportAndAnAchievedWishLeadToTheWishAndMyWishes() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		String dream = publish(token("13800000001"), "103", "想要一盏星空灯", null);
		// An 88 support with words; the other test class gives product 103 as 88 yuan, so this
		// funds the wish in full.
		support("13800000002", dream, "88", "祝你开心");
		NotifyMessageActivity a = open(NotifyMessageActivity.class);
		ListView list = a.mXListView;
		// Two notices appear: the wish being achieved at row 0 and the support at row 1.
		waitFor(() -> adapter(list).getCount() == 2);
		View achieved = row(list, 0), supported = row(list, 1);
		assertEquals("心愿达成", text(achieved, R.id.item_yuefu_notify_sytem_title));
		assertEquals("去确认", text(achieved, R.id.item_yuefu_notify_sytem_button));
		assertEquals("收到支持", text(supported, R.id.item_yuefu_notify_msg_title));
		assertEquals("祝你开心", text(supported, R.id.item_yuefu_notify_msg_comment));
		// The supported money is shown with two decimals.
		assertEquals("88.00", text(supported, R.id.item_yuefu_notify_msg_money));
		assertEquals("去看看", text(supported, R.id.item_yuefu_notify_msg_button));

		press(supported, R.id.item_yuefu_notify_msg_button);
		Intent wish = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), wish.getComponent().getClassName());
		assertEquals(dream, ((DreamInfo) wish.getSerializableExtra("dreamInfo")).getId());
		press(achieved, R.id.item_yuefu_notify_sytem_button);
		Intent mine = nextStarted();
		assertEquals(MyPublishedWishActivity.class.getName(), mine.getComponent().getClassName());
		// The achieved notice opens the published wishes on page 0.
		assertEquals(0, mine.getIntExtra("position", -1));
	}

	@Test
	public void shippedAndReceivedWishesChangeTheNotificationButtons() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		String me = token("13800000001");
		String dream = publish(me, "103", "想要一盏星空灯", null);
		// The empty words are later shown as the default support comment at row 2.
		support("13800000002", dream, "88", "");
		ok(new JSONObject().put("service", "deliveryAddr").put("token", me)
				.put("form", new JSONObject().put("name", "小明").put("mobile", "13800000001").put("addr", "厦门")));
		// Choosing delivery makes three notices: shipped at row 0, a confirmed one at row 1 and
		// the support at row 2.
		ok(new JSONObject().put("service", "chooseDelivery").put("token", me).put("dreamId", dream));
		NotifyMessageActivity a = open(NotifyMessageActivity.class);
		ListView list = a.mXListView;
		waitFor(() -> adapter(list).getCount() == 3);
		View shipped = row(list, 0);
		assertEquals(View.GONE, shipped.findViewById(R.id.item_yuefu_notify_sytem_button).getVisibility());
		// The shipped notice has no button; its content starts with the product name, the courier
		// and a tracking number beginning "YF".
		assertTrue(text(shipped, R.id.item_yuefu_notify_sytem_content).startsWith("星空投影灯\n快递：悦福快递\n单号：YF"));
		Button confirmed = (Button) row(list, 1).findViewById(R.id.item_yuefu_notify_sytem_button);
		assertEquals("已确认", confirmed.getText().toString());
		assertTrue(confirmed.isSelected());
		assertEquals("我支持了你的愿望", text(row(list, 2), R.id.item_yuefu_notify_msg_comment));
		// Receipt is confirmed only after the owner's screen has been checked, so the supporter's
		// notice below sees the received state.
		ok(new JSONObject().put("service", "confirmRecv").put("token", me).put("dreamId", dream));

		chatLogin("13800000002", "小红");
		NotifyMessageActivity b = open(NotifyMessageActivity.class);
		waitFor(() -> adapter(b.mXListView).getCount() == 1);
		View received = row(b.mXListView, 0);
		assertEquals("去评价", text(received, R.id.item_yuefu_notify_sytem_button));
		// The rate button opens the supported wishes on page 1.
		press(received, R.id.item_yuefu_notify_sytem_button);
		Intent rate = nextStarted();
		assertEquals(SupportedWishActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(1, rate.getIntExtra("position", -1));
		ok(new JSONObject().put("service", "repayFeedBack").put("token", token("13800000002")).put("dreamId", dream)
				.put("feedBack", "good"));
		// A fresh activity is opened because the rating was done on the server behind the open
		// screen's back.
		NotifyMessageActivity b2 = open(NotifyMessageActivity.class);
		waitFor(() -> adapter(b2.mXListView).getCount() == 1);
		assertEquals("已评价", text(row(b2.mXListView, 0), R.id.item_yuefu_notify_sytem_button));
	}

	@Test
	public void commentMessagesShowUnreadCommentsAndOpenTheWishAtItsComments() throws Exception {
		server.addUser("13800000002", "123456", "小红", "f");
		chatLogin("13800000001", "小明");
		PingLunMessageActivity empty = open(PingLunMessageActivity.class);
		waitFor(() -> empty.tv_message.getVisibility() == View.VISIBLE);
		assertEquals("评论消息为空!", empty.tv_message.getText().toString());

		String dream = publish(token("13800000001"), "103", "想要一盏星空灯", null);
		ok(new JSONObject().put("service", "commentCreate").put("token", token("13800000002")).put("dreamId", dream).put("content", "好美"));
		PingLunMessageActivity a = open(PingLunMessageActivity.class);
		ListView list = a.mXListView;
		waitFor(() -> adapter(list).getCount() == 1);
		View r = row(list, 0);
		assertEquals("小红", text(r, R.id.tv_nickName));
		assertEquals("想要一盏星空灯", text(r, R.id.tv_title));
		assertEquals("好美", text(r, R.id.tv_say));
		assertEquals(View.VISIBLE, r.findViewById(R.id.view_reddot).getVisibility());

		// This position is in the list's own header-wrapped adapter, unlike row(), which indexes
		// the unwrapped one.
		list.performItemClick(r, 1, 0);
		Intent wish = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), wish.getComponent().getClassName());
		assertEquals(dream, ((DreamInfo) wish.getSerializableExtra("dreamInfo")).getId());
		// fromMsg "1" tells the wish screen that it was opened from a comment message.
		assertEquals("1", wish.getStringExtra("fromMsg"));
		PingLunMessageActivity again = open(PingLunMessageActivity.class);
		waitFor(() -> adapter(again.mXListView).getCount() == 1);
		// Reopening the list shows the red dot hidden, because opening the comment marked it as
		// read.
		assertEquals(View.INVISIBLE, row(again.mXListView, 0).findViewById(R.id.view_reddot).getVisibility());
	}
}
