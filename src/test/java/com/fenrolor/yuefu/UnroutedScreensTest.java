/*
 * Robolectric tests that open screens straight by intent against the server held by AppTest. Each
 * test seeds that server with users, wishes, credit or coupons, drives one screen's own action,
 * and checks the lists, toasts, dialogs, started intents and server state that follow. Two helpers
 * are shared: publish posts a product-101 wish under a user's token, and wrapped strips the header
 * wrapper from a list's adapter so that counts cover data rows only. Screens that ask the server
 * asynchronously are awaited with waitFor or waitForToast rather than asserted at once.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrolor.yuefu.wallet.MyCashActivity;
import com.fenrolor.yuefu.wallet.MyCouponsActivity;
import com.fenrolor.yuefu.wallet.TiXianActivity;
import com.fenrolor.yuefu.wallet.WalletActivity;
import com.melnoro.yuefu.bean.DreamDetailVo;
import com.melnoro.yuefu.bean.DreamOfMineVo;
import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;
import com.melveren.custom.MyWebView;
import com.melveren.custom.XListView;

/**
 * The class-wide shadow applies to every test below, including those that open tab screens
 * (Tab1Activity, Tab3Activity, WalletActivity) and inspect their TabHost.
 */
@Config(shadows = RealTabActivityShadow.class)
/** The screens of other versions that no route reaches: each opens by intent and its own action runs. */
public class UnroutedScreensTest extends AppTest {

	/** Publishes a wish of the product 101 with one picture, as PublishWishActivity does. */
	private void publish(UserInfo user, String desc) throws Exception {
		// The fourth argument is the wish's reward text, which WishDetailTest reads back in the
		// detail header; the token, not the user object, identifies the publisher.
		publish(user.getToken(), "101", desc, "明信片");
	}

	/**
	 * A list with header or footer views, such as an XListView's pull header, hands out a
	 * HeaderViewListAdapter whose count includes those views, so the wrapped data adapter is
	 * returned; a plain list's adapter is returned as it is.
	 */
	private static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Two wishes by publishers registered differently make a pool of two; choosing the second tab
	 * of the filter's gender TabHost and submitting reloads the list with one.
	 */
	@Test
	public void nearWishesListsThePoolAndItsFilterShowsOnlyOneGender() throws Exception {
		publish(login("13800000011", "小红"), "想要一盒永生花");
		// The second account is registered with "m" before it logs in, so the two wishes differ in
		// the publisher value the filter keys on.
		server.addUser("13800000012", "123456", "小刚", "m");
		publish(login("13800000012", "小刚"), "想要一副耳机");
		NearWishesActivity a = open(NearWishesActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it asks after the screen's animation
		// Counted through wrapped, so the XListView's header row is left out and two means both
		// published wishes.
		waitFor(() -> wrapped(a.mXListView).getCount() == 2);

		click(a, R.id.image_right);
		// The filter appears as a PopupWindow, and Robolectric keeps the latest one shown on the
		// application's shadow.
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView filter = (ListView) pop.getContentView().findViewById(R.id.listView1);
		// Row 0 of the filter list holds the gender tabs and the submit button; it is inflated
		// from the adapter so that its views can be driven directly.
		View item = filter.getAdapter().getView(0, null, filter);
		TabHost sex = (TabHost) item.findViewById(R.id.tabhost_sex);
		sex.setOnTabChangedListener(null); // Robolectric's TabHost calls it again for the same tab, without end
		sex.setCurrentTab(1); // 男
		item.findViewById(R.id.bt_submit).performClick();
		// Submitting closes the popup before the filtered list comes back.
		assertTrue(!pop.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One row remains: only the wish whose publisher matches the chosen tab.
		waitFor(() -> wrapped(a.mXListView).getCount() == 1);
	}

	@Test
	public void searchWishFindsByItsWordsEmptiesOnNoMatchAndRefusesAnEmptySearch() throws Exception {
		UserInfo u = login("13800000013", "小红");
		publish(u, "想要一盒永生花");
		publish(u, "想要一副耳机");
		SearchWishActivity a = open(SearchWishActivity.class);
		EditText search = (EditText) a.findViewById(R.id.search_content);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("搜索内容不能为空");
		search.setText("耳机");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) a.findViewById(R.id.search_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The child count is checked as well as the adapter count, which shows that the row is
		// actually laid out in the list.
		waitFor(() -> list.getChildCount() == 1);
		search.setText("钢琴");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("未查找到类似条件的心愿");
		// The earlier result row is gone, so a failed search clears the last list rather than
		// keeping it.
		waitFor(() -> list.getChildCount() == 0);
	}

	/**
	 * A second user rates another user's wish through CommentActivity, which is given only the
	 * wish id in a DreamDetailVo extra keyed by that class's name. The good rating toasts at once,
	 * and submitting toasts success and finishes the screen.
	 */
	@Test
	public void commentRatesTheWish() throws Exception {
		publish(login("13800000014", "小红"), "想要一盒永生花");
		// dreamsOf lists the publisher's wish ids; the first one is the single wish published
		// above.
		String id = server.dreamsOf(server.user("13800000014").getString("id")).get(0);
		String token = login("13800000015", "小刚").getToken();
		ShadowLog.clear(); // the login's own answer holds the token
		DreamDetailVo vo = new DreamDetailVo();
		vo.setId(id);
		CommentActivity a = open(CommentActivity.class, new Intent(app, CommentActivity.class).putExtra(DreamDetailVo.class.getName(), vo));
		click(a, R.id.comment_good);
		// The rating choice is toasted synchronously on the click, with no server round trip in
		// between.
		assertEquals("好评", ShadowToast.getTextOfLatestToast());
		click(a, R.id.comment_submit);
		waitForToast("评价成功");
		assertTrue(a.isFinishing());
		// Every log line written since the clear is scanned, so the rater's token sent with the
		// comment request must not appear in any of them.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(token));
		}
	}

	/**
	 * WishActivity takes its page and title from the extras keyed by WebActivity.URL and
	 * WebActivity.TITLE, and the web view must load that URL unchanged.
	 */
	@Test
	public void wishPageLoadsTheUrlItIsGiven() {
		WishActivity a = open(WishActivity.class,
				new Intent(app, WishActivity.class).putExtra(WebActivity.URL, server.url() + "/x.html").putExtra(WebActivity.TITLE, "我的心愿"));
		assertEquals(server.url() + "/x.html", shadowOf((MyWebView) a.findViewById(R.id.myWebView1)).getLastLoadedUrl());
		assertEquals("我的心愿", text(a, R.id.tv_middleTitle));
	}

	/**
	 * A single unfinished wish is published, so the only wrapped item must be it, and its
	 * DreamOfMineVo carries the published description.
	 */
	@Test
	public void myWishShowsMyUnfinishedWish() throws Exception {
		publish(login("13800000016", "小红"), "想要一盒永生花");
		MyWishActivity a = open(MyWishActivity.class);
		ListView list = (ListView) a.findViewById(R.id.xListView1);
		waitFor(() -> wrapped(list).getCount() == 1);
		assertEquals("想要一盒永生花", ((DreamOfMineVo) wrapped(list).getItem(0)).getDesc());
	}

	/**
	 * Taps at list positions 4 and 6 of the about screen. The first starts WebActivity titled with
	 * the agreement title; the second runs the version check, which ends in an alert whose message
	 * says the app is already the latest.
	 */
	@Test
	public void aboutUsOpensTheAgreementAndChecksTheVersion() throws Exception {
		login("13800000017", "小红");
		AboutUsActivity a = open(AboutUsActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// performItemClick with a null view only hands the position and id to the list's item
		// listener.
		list.performItemClick(null, 4, 4);
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("用户协议", web.getStringExtra("title"));
		list.performItemClick(null, 6, 6);
		assertEquals("已是最新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void tab1ShowsTheFilterAndSwitchesItsTabs() throws Exception {
		login("13800000018", "小红");
		Tab1Activity a = open(Tab1Activity.class);
		// radio1 switches the TabHost to tab index 1, and tv_sx then opens the filter as a popup.
		a.findViewById(R.id.radio1).performClick();
		assertEquals(1, a.getTabHost().getCurrentTab());
		click(a, R.id.tv_sx);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void tab3ShowsThePhotoWishPagesInTabs() throws Exception {
		login("13800000019", "小红");
		Tab3Activity a = open(Tab3Activity.class);
		// getSpecByTag returns the TabSpec, whose shadow exposes the content intent without
		// launching the tab; tag1's content is a WebActivity intent.
		Intent tab = shadowOf(shadowOf(a.getTabHost()).getSpecByTag("tag1")).getContentAsIntent();
		assertEquals(WebActivity.class.getName(), tab.getComponent().getClassName());
		WebActivity web = open(WebActivity.class, tab);
		// Opening that intent as its own activity proves the page the tab shows: the last loaded
		// URL ends with postwish-photos.html and tabs=1.
		assertTrue(shadowOf((MyWebView) web.findViewById(R.id.myWebView1)).getLastLoadedUrl().endsWith("postwish-photos.html?tabs=1"));
	}

	/**
	 * Messages come from the local MessageSqlUtils store, not from the server, so the list
	 * reflects exactly what the test inserts.
	 */
	@Test
	public void messagesListTheStoredMessagesAndOpenOne() throws Exception {
		login("13800000020", "小红");
		// The store is cleared first, so that nothing already stored changes the expected count of
		// one.
		MessageSqlUtils.getInstance(app).clear();
		MessageSqlUtils.getInstance(app).insert(new MessageInfo(null, "系统通知", "你的心愿已达成", "悦福", "" + System.currentTimeMillis()));
		MessageActivity a = open(MessageActivity.class);
		assertEquals(1, wrapped(a.mXListView).getCount());
		// Position 1, not 0: position 0 of an XListView is its pull header.
		a.mXListView.performItemClick(null, 1, 1);
		Intent i = nextStarted();
		MessageDetailsActivity d = open(MessageDetailsActivity.class, i);
		ListView list = (ListView) d.findViewById(R.id.listView1);
		// The details list's row 0 is inflated from its adapter; it shows the message content, and
		// the title bar shows the message title.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("你的心愿已达成", ((TextView) item.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("系统通知", text(d, R.id.tv_middleTitle));
	}

	/**
	 * Credits 100 and checks the empty-coupon message, then gives two coupons. It checks that the
	 * wallet's tag0 and tag1 tabs hold the cash and coupon screens, the cash row's amount and
	 * button, a pull-to-refresh of coupons, and a full withdrawal through TiXianActivity.
	 */
	@Test
	public void walletShowsCashAndCouponsAndWithdraws() throws Exception {
		UserInfo u = login("13800000021", "小红");
		server.credit(u.getId(), "100");
		// Opened before giveCoupon, so the server has no coupons for this user yet and the screen
		// shows its empty message.
		MyCouponsActivity none = open(MyCouponsActivity.class);
		waitFor(() -> none.tv_message.getVisibility() == View.VISIBLE);
		assertEquals("暂时没有优惠券!", none.tv_message.getText().toString());
		server.giveCoupon(u.getId(), 20);
		server.giveCoupon(u.getId(), 30);
		WalletActivity w = open(WalletActivity.class);
		Intent tab = shadowOf(shadowOf(w.getTabHost()).getSpecByTag("tag0")).getContentAsIntent();
		assertEquals(MyCashActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(MyCouponsActivity.class.getName(),
				shadowOf(shadowOf(w.getTabHost()).getSpecByTag("tag1")).getContentAsIntent().getComponent().getClassName());

		MyCashActivity cash = open(MyCashActivity.class, tab);
		ListView list = (ListView) cash.findViewById(R.id.listView1);
		View item = list.getAdapter().getView(0, null, list);
		// The same inflated row is polled until its money text reads ￥100.00, so the balance is
		// written into that view after the row is created.
		waitFor(() -> "￥100.00".equals(((TextView) item.findViewById(R.id.tv_money)).getText().toString()));
		item.findViewById(R.id.bt_submit).performClick();
		assertEquals(TiXianActivity.class.getName(), nextStarted().getComponent().getClassName());

		MyCouponsActivity coupons = open(MyCouponsActivity.class);
		waitFor(() -> wrapped(coupons.mXListView).getCount() == 2);
		// pull to refresh; the pull header closes once the list is back
		XListView lv = coupons.mXListView;
		// Child 0 of the view at adapter position 0 is the XListView's pull header, whose layout
		// height grows while it is pulled.
		View pullHeader = ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
		pullDown(lv);
		// A positive height right after pullDown shows that the header opened; waiting for zero
		// shows that the refresh finished and the header collapsed.
		assertTrue(pullHeader.getLayoutParams().height > 0);
		waitFor(() -> pullHeader.getLayoutParams().height == 0);
		// The refresh replaces the rows rather than appending to them: still two coupons, not
		// four.
		assertEquals(2, wrapped(lv).getCount());

		TiXianActivity t = open(TiXianActivity.class);
		((EditText) t.findViewById(R.id.et_zfb)).setText("pay@example.com");
		((EditText) t.findViewById(R.id.et_zfbAgain)).setText("pay@example.org");
		click(t, R.id.bt_submit);
		// The mismatch is toasted synchronously, before any request is sent.
		assertEquals("前后輸入不一致,請重新輸入!", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.et_zfbAgain)).setText("pay@example.com");
		click(t, R.id.bt_submit);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog names the whole 100.00 withdrawn, and the server balance is already
		// 0.00 while the dialog shows.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("100.00"));
		assertEquals("0.00", server.balance(u.getId()));
		((Button) dialog.getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
		// Idling runs the work posted by the positive button, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(t.isFinishing());
	}
}
