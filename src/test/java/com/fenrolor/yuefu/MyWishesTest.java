/*
 * Robolectric tests of the my-wishes and my-supports screens, each driving a wish through its
 * server statuses and then checking the list row and its button. Helpers build the state: token
 * logs users in on the server alone, creating them on demand, and publish and support create and
 * fund a wish. deliver then carries a funded wish from status 3 to 5 (sent) or 7 (received). page
 * waits for the pager's fragment, and clickAnimated runs a button's scale animation to its end so
 * its listener fires before the test reads the started intent or the toast.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamOfMyRaisedVo;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melveren.yuefu.fragment.MyListViewFragment;

public class MyWishesTest extends AppTest {

	/** Logs a user in on the server only (the app stays logged in as before); returns the token. */
	private String token(String mobile) throws Exception {
		// A missing user is created with the nickname taken from the last four digits, for example
		// 13800000002 becomes "用户0002".
		if (server.user(mobile) == null) {
			server.addUser(mobile, "123456", "用户" + mobile.substring(7), "m");
		}
		BeanBase b = call(new JSONObject().put("service", "userLogin").put("mobile", mobile).put("passwd", "123456"),
				IUserInfo.class.getName());
		return ((IUserInfo) b.getData()).getUserInfo().getToken();
	}

	/** Publishes a wish of product 103 (88 yuan) with one picture for the user of the token; returns its id. */
	private String publish(String token) throws Exception {
		// Every wish here is product 103, so a support of 88 funds it fully and 10 leaves it still
		// raising.
		return publish(token, "103", "想要星空灯", "请你吃饭");
	}

	/** Supports a wish with money yuan, paid in full by a coupon. */
	private void support(String dreamId, String mobile, int money) throws Exception {
		String token = token(mobile);
		// The coupon is issued for exactly money, so no wallet credit is needed. The assert uses
		// the server's message as its failure label, so a refusal shows why.
		String coupon = server.giveCoupon(server.user(mobile).getString("id"), money);
		BeanBase b = call(new JSONObject().put("service", "dreamRaiseCreate").put("action", 1).put("dreamId", dreamId)
				.put("token", token).put("form", new JSONObject().put("money", money).put("coupon", coupon)), null);
		assertEquals(b.getMessage(), "支付成功", b.getMessage());
	}

	/** The page of the pager (FragmentPagerAdapter tags its fragments by the pager's id and the position). */
	private MyListViewFragment page(FragmentActivity a, int position) {
		String tag = "android:switcher:" + R.id.viewPager + ":" + position;
		// The pager adds its page fragments after the activity opens, so this waits until the
		// tagged fragment exists.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (MyListViewFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static ListAdapter rows(MyListViewFragment f) {
		return ((HeaderViewListAdapter) f.mXListView.getAdapter()).getWrappedAdapter();
	}

	/** Clicks a button whose listener acts when its scale animation ends (MultiUtils.scale08). */
	private static void clickAnimated(View v) {
		v.performClick();
		// The clicked view must start an animation, or an is is null here. The first
		// getTransformation at t=0 fixes the animation's start time, and each further call moves
		// 1000 ms on, so a 1-second animation ends on the second call. An animation that never
		// ends keeps the loop running.
		Animation an = v.getAnimation();
		for (long t = 0; !an.hasEnded(); t += 1000) {
			an.getTransformation(t, new Transformation());
		}
	}

	private void addAddr(String token) throws Exception {
		// The response is not checked; deliver and the address screen rely on this address being
		// there.
		call(new JSONObject().put("service", "deliveryAddr").put("action", 1).put("token", token)
				.put("form", new JSONObject().put("name", "小红").put("mobile", "13900000000").put("addr", "厦门市思明区")), null);
	}

	/** Takes a fully supported wish (status 3) on to 5 (address chosen, sent) and to 7 (received). */
	private void deliver(String ownerToken, String dreamId, int status) throws Exception {
		addAddr(ownerToken);
		// chooseDelivery needs the address saved just above, and it moves the wish to 5. Only a
		// request for 7 adds confirmRecv.
		call(new JSONObject().put("service", "chooseDelivery").put("token", ownerToken).put("dreamId", dreamId), null);
		if (status == 7) {
			call(new JSONObject().put("service", "confirmRecv").put("token", ownerToken).put("dreamId", dreamId), null);
		}
		// Fails unless the server reached exactly the requested status, so passing any value other
		// than 5 or 7 fails here.
		assertEquals(status, server.dream(dreamId).getInt("status"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Button button(View row, int id) {
		return (Button) row.findViewById(id);
	}

	// ---- my wishes

	@Test
	public void wishRaisingShowsLeftMoneyAndShares() throws Exception {
		UserInfo me = login("13800000001", "小红");
		String id = publish(me.getToken());
		MyPublishedWishActivity a = open(MyPublishedWishActivity.class);
		MyListViewFragment f = page(a, 0);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("星空投影灯", text(row, R.id.tv_productName));
		assertEquals("88.00", text(row, R.id.tv_needMoney));
		assertEquals("30", text(row, R.id.tv_needDays));
		assertEquals("分享", button(row, R.id.bt_submit).getText().toString());
		clickAnimated(button(row, R.id.bt_submit));
		// The started intent is a chooser that wraps the share intent in EXTRA_INTENT, and the
		// shared text ends with the wish id.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("dreamId=" + id));
		row.performClick();
		Intent detail = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((DreamInfo) detail.getSerializableExtra(WishDetailsActivity.Extra_dreamInfo)).getId());
	}

	@Test
	public void achievedWishConfirmsDeliveryAddress() throws Exception {
		UserInfo me = login("13800000001", "小红");
		String id = publish(me.getToken());
		support(id, "13800000002", 88);
		// The address exists before the screen opens, so the confirm screen lists exactly one
		// address row.
		addAddr(me.getToken());
		MyListViewFragment f = page(open(MyPublishedWishActivity.class), 0);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("确认收货地址", button(row, R.id.bt_submit).getText().toString());
		clickAnimated(button(row, R.id.bt_submit));
		Intent intent = nextStarted();
		assertEquals(id, intent.getStringExtra(ManageDeliveryAddrActivity.Extra_dreamId));
		ManageDeliveryAddrActivity m = open(ManageDeliveryAddrActivity.class, intent);
		assertEquals("确认收货地址", text(m, R.id.tv_middleTitle));
		waitFor(() -> m.mXListView.getAdapter().getCount() == 4); // header, the address, "add", footer
		((HeaderViewListAdapter) m.mXListView.getAdapter()).getWrappedAdapter().getView(0, null, m.mXListView).performClick();
		// Picking the address confirms it, ships the gift, closes the screen and moves the wish to
		// status 5.
		waitForToast("收货地址已确认,礼物已发货");
		assertTrue(m.isFinishing());
		assertEquals(5, server.dream(id).getInt("status"));
	}

	@Test
	public void sentGiftIsConfirmedReceived() throws Exception {
		UserInfo me = login("13800000001", "小红");
		String id = publish(me.getToken());
		support(id, "13800000002", 88);
		deliver(me.getToken(), id, 5);
		MyListViewFragment f = page(open(MyPublishedWishActivity.class), 0);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("已经收到礼物", button(row, R.id.bt_submit).getText().toString());
		// At status 5 the second step icon is selected and the third is not.
		assertTrue(row.findViewById(R.id.myself_wish_step2_icon).isSelected());
		assertFalse(row.findViewById(R.id.myself_wish_step3_icon).isSelected());
		clickAnimated(button(row, R.id.bt_submit));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("确认收货成功");
		assertEquals(7, server.dream(id).getInt("status"));
		// Once received, the wish leaves page 0, which then shows its empty message.
		waitFor(() -> rows(f).getCount() == 0);
		assertEquals("你还没有发布心愿,点击发布一个吧~", f.tv_message.getText().toString());
	}

	@Test
	public void finishedWishPublishesAnother() throws Exception {
		UserInfo me = login("13800000001", "小红");
		String id = publish(me.getToken());
		support(id, "13800000002", 88);
		deliver(me.getToken(), id, 7);
		// The position extra 1 opens the second page, where the received wish is listed.
		MyPublishedWishActivity a = open(MyPublishedWishActivity.class,
				new Intent(app, MyPublishedWishActivity.class).putExtra("position", 1));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		MyListViewFragment f = page(a, 1);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("再发一个", button(row, R.id.bt_submit).getText().toString());
		clickAnimated(button(row, R.id.bt_submit));
		assertEquals(PublishWishEntranceActivity.class.getName(), nextStarted().getComponent().getClassName());
		pager.setCurrentItem(0);
		// Moving the pager also moves the tab host to the same index.
		assertEquals(0, ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void noWishOffersToPublish() throws Exception {
		login("13800000001", "小红");
		MyListViewFragment f = page(open(MyPublishedWishActivity.class), 0);
		waitFor(() -> "你还没有发布心愿,点击发布一个吧~".equals(f.tv_message.getText().toString()));
		f.tv_message.performClick();
		assertEquals(PublishWishEntranceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// ---- my supports

	/** The owner's good or bad reward ratings as the server counts them (userIndex). */
	private int ratings(String mobile, String key) throws Exception {
		BeanBase b = call(new JSONObject().put("service", "userIndex").put("id", server.user(mobile).getString("id")), null);
		// userIndex returns raw JSON, whose userInfo object holds the owner's rating counters.
		return ((JSONObject) b.getData()).getJSONObject("userInfo").getInt(key);
	}

	@Test
	public void supportedRaisingWishIsSupportedAgain() throws Exception {
		login("13800000001", "小明");
		String id = publish(token("13800000002"));
		// A support of 10 out of 88 leaves the wish raising with 30 days left, so the
		// support-again button stays visible.
		support(id, "13800000001", 10);
		MyListViewFragment f = page(open(SupportedWishActivity.class), 0);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("10.00", text(row, R.id.tv_supportMoney));
		assertEquals("剩余30天", text(row, R.id.tv_date));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_supportWish).getVisibility());
		clickAnimated(row.findViewById(R.id.bt_supportWish));
		Intent intent = nextStarted();
		assertEquals(SupportWishActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, ((DreamInfo) intent.getSerializableExtra("dreamInfo")).getId());
	}

	@Test
	public void receivedWishRewardIsLiked() throws Exception {
		login("13800000001", "小明");
		String owner = token("13800000002");
		String id = publish(owner);
		support(id, "13800000001", 88);
		deliver(owner, id, 7);
		SupportedWishActivity a = open(SupportedWishActivity.class,
				new Intent(app, SupportedWishActivity.class).putExtra("position", 1));
		MyListViewFragment f = page(a, 1);
		waitFor(() -> rows(f).getCount() == 1);
		View row = rows(f).getView(0, null, f.mXListView);
		assertEquals("答谢反馈", button(row, R.id.bt_supportWish).getText().toString());
		clickAnimated(row.findViewById(R.id.bt_supportWish));
		// The rating button opens a popup window, and its like image sends the rating.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.image_like).performClick();
		waitForToast("评论成功!");
		// The row is rebound onto the same view to pick up the adapter's changed state.
		row = rows(f).getView(0, row, f.mXListView);
		assertEquals("已反馈", button(row, R.id.bt_supportWish).getText().toString());
		assertEquals(1, ratings("13800000002", "rbGoodCount"));
	}

	@Test
	public void finishedSupportRowFollowsStatus() throws Exception {
		login("13800000001", "小明");
		String owner = token("13800000002");
		String rated = publish(owner);
		support(rated, "13800000001", 88);
		deliver(owner, rated, 7);
		// The first wish is rated on the server directly, while the second is funded but never
		// delivered.
		call(new JSONObject().put("service", "repayFeedBack").put("dreamId", rated).put("feedBack", "good")
				.put("token", token("13800000001")), null);
		support(publish(owner), "13800000001", 88);
		MyListViewFragment f = page(open(SupportedWishActivity.class), 1);
		waitFor(() -> rows(f).getCount() == 2);
		View achieved = rows(f).getView(0, null, f.mXListView);
		// The achieved but undelivered wish at row 0 hides its button and shows the wish_success
		// image.
		assertEquals(View.INVISIBLE, achieved.findViewById(R.id.bt_supportWish).getVisibility());
		assertEquals(R.drawable.wish_success,
				shadowOf(((ImageView) achieved.findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId());
		View row = rows(f).getView(1, null, f.mXListView);
		assertEquals("已反馈", button(row, R.id.bt_supportWish).getText().toString());
		// An already rated row keeps its text but can no longer be clicked.
		assertFalse(row.findViewById(R.id.bt_supportWish).isClickable());
	}

	@Test
	public void rewardIsDislikedAndRefusedRatingKeepsRow() throws Exception {
		login("13800000001", "小明");
		String owner = token("13800000002");
		for (int i = 0; i < 2; i++) {
			String id = publish(owner);
			support(id, "13800000001", 88);
			deliver(owner, id, 7);
		}
		MyListViewFragment f = page(open(SupportedWishActivity.class), 1);
		waitFor(() -> rows(f).getCount() == 2);
		View row = rows(f).getView(0, null, f.mXListView);
		clickAnimated(row.findViewById(R.id.bt_supportWish));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.image_unlike).performClick();
		waitForToast("评论成功!");
		assertEquals(1, ratings("13800000002", "rbBadCount"));
		// The second wish is rated on the server behind the open screen, so the adapter still
		// holds it as unrated.
		String other = ((DreamOfMyRaisedVo) rows(f).getItem(1)).getId();
		call(new JSONObject().put("service", "repayFeedBack").put("dreamId", other).put("feedBack", "good")
				.put("token", token("13800000001")), null);
		// The stale row still offers rating, but the server refuses the second rating, a failure
		// toast appears and the button text stays unchanged.
		row = rows(f).getView(1, null, f.mXListView);
		clickAnimated(row.findViewById(R.id.bt_supportWish));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.image_like).performClick();
		waitForToast("评论失败!");
		assertEquals("答谢反馈", button(rows(f).getView(1, row, f.mXListView), R.id.bt_supportWish).getText().toString());
	}
}
