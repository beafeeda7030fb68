/*
 * Exercises MainActivity, the main screen. It covers the side drawer, the back-key exit, the paged
 * wish pool with load-more and pull-to-refresh, and the empty pool. It also covers the action
 * bar's entries and unread badge, the banner pager and the gender/status filter popup. Tests first
 * seed the server with accounts and wishes through token and publish, then log in a different user
 * and open the screen. They poll with waitFor until the pool reaches the expected count. pool
 * unwraps the pool's NearWishesAdapter from its header wrapper and card inflates a fresh row from
 * it, while clearStarted empties the queue of started activities before a step whose start is
 * checked.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.fenrolor.yuefu.view.DragLayout;
import com.melnoro.adapter.NearWishesAdapter;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melveren.custom.XListView;

public class MainScreenTest extends AppTest {

	/** The token of an account, created if needed, from userLogin (the logged-in user stays as it is). */
	static String token(AppTest t, String mobile, String nickName, String gender) throws Exception {
		// The account is created with password 123456 only when the server lacks it, so a second
		// call for the same mobile reuses it; the token comes from the userLogin reply's user
		// info.
		if (t.server.user(mobile) == null) {
			t.server.addUser(mobile, "123456", nickName, gender);
		}
		BeanBase b = t.call(new JSONObject().put("service", "userLogin").put("mobile", mobile).put("passwd", "123456"),
				IUserInfo.class.getName());
		return ((IUserInfo) b.getData()).getUserInfo().getToken();
	}

	/** Publishes a wish of product 103 (￥88) with one picture for the account (created if needed); returns its id. */
	private String publish(String mobile, String nickName, String gender) throws Exception {
		// Every wish uses product 103, and its title is built from the nickname.
		return publish(token(this, mobile, nickName, gender), "103", nickName + "的心愿", "送你一张明信片");
	}

	/**
	 * Static so other tests can read the pool; it unwraps the adapter from the header wrapper.
	 */
	static NearWishesAdapter pool(MainActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.xListView1);
		return (NearWishesAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static View card(MainActivity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.xListView1);
		// Inflates a fresh row for the position rather than reading an on-screen child, so it
		// works whatever the list has laid out.
		return pool(a).getView(position, null, lv);
	}

	private void clearStarted() {
		// Drains the started-activity queue until nextStarted returns null, so the next check sees
		// only starts that follow.
		while (nextStarted() != null) {
		}
	}

	@Test
	public void drawerShowsUserAndOpensItsScreens() throws Exception {
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		// The screen has no system action bar; its title bar is made of its own views.
		assertNull(a.getActionBar());
		assertEquals("小明", text(a, R.id.tv_nickName));
		// The drawer shows the server-assigned yuefuId and level 1.
		assertEquals(String.valueOf(server.user("13800000001").getInt("yuefuId")), text(a, R.id.tv_yufuId));
		assertEquals("1", text(a, R.id.tv_lv));
		click(a, R.id.image_left);
		assertTrue(((DragLayout) a.findViewById(R.id.dl)).isOpen());
		clearStarted();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// Drawer rows in order: the row at position i must start rows[i].
		Class<?>[] rows = { SearchUserActivity.class, MyPublishedWishActivity.class, SupportedWishActivity.class,
				WalletCashAcitivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			lv.performItemClick(null, i, 0);
			assertEquals(rows[i].getName(), nextStarted().getComponent().getClassName());
		}
		click(a, R.id.image_userIcon);
		assertEquals(PersonalCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backClosesTheDrawerAndOnlyASecondPressWithinOneAndAHalfSecondsLeaves() throws Exception {
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		DragLayout dl = (DragLayout) a.findViewById(R.id.dl);
		// A first back press with the drawer open closes it, does not leave, and shows the
		// press-again toast.
		a.showLeft();
		a.onBackPressed();
		assertFalse(dl.isOpen());
		assertFalse(a.isFinishing());
		assertEquals("请再按一次退出!", ShadowToast.getTextOfLatestToast());
		// Sleeping 1.6 s outlasts the 1.5 s window, so the next press counts as a first press
		// again and does not leave; only the press right after it finishes the activity.
		Thread.sleep(1600);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void poolLoadsPageByPageAndRefreshes() throws Exception {
		// Twelve wishes from three accounts, i%3 cycling 0, 1, 2; the last one published (i=11)
		// belongs to 用户2, mobile 13900000002, and it is the first card because the pool lists the
		// newest first.
		for (int i = 0; i < 12; i++) {
			publish("1390000000" + (i % 3), "用户" + (i % 3), "f");
		}
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		// The first page holds 10 of the 12.
		waitFor(() -> pool(a).getCount() == 10);
		View first = card(a, 0);
		assertEquals("用户2", ((TextView) first.findViewById(R.id.tv_nickName)).getText().toString());
		assertEquals("星空投影灯", ((TextView) first.findViewById(R.id.tv_productName)).getText().toString());
		assertEquals("￥88", ((TextView) first.findViewById(R.id.tv_productPrice)).getText().toString());
		assertEquals("答谢:送你一张明信片", ((TextView) first.findViewById(R.id.tv_huiBao)).getText().toString());
		clearStarted();
		first.findViewById(R.id.circleImageView1).performClick();
		Intent owner = nextStarted();
		assertEquals(PersonalCenterActivity.class.getName(), owner.getComponent().getClassName());
		// Tapping the avatar opens that owner's personal center with the server's user id.
		assertEquals(server.user("13900000002").getString("id"), owner.getStringExtra("userId"));
		first.findViewById(R.id.linear_product).performClick();
		assertEquals("103", ((ProductInfo) nextStarted().getSerializableExtra("ProductInfo")).getId());

		// load more: the footer "查看更多"
		XListView lv = (XListView) a.findViewById(R.id.xListView1);
		// The footer is the outer adapter's last item, and its first child is the load-more text.
		ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		TextView more = (TextView) footer.getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		// The second page adds the remaining 2, and with nothing left the load-more text is
		// hidden.
		waitFor(() -> pool(a).getCount() == 12);
		assertEquals(View.GONE, more.getVisibility());

		// pull to refresh: page 1 again, with the newest wish first
		publish("13900000009", "新用户", "m");
		// back at the top (out of touch mode the list lays out from its first selectable row, under the pull header)
		lv.scrollListBy(-1);
		// The refresh reloads page 1, so the count drops back to 10 with the new account's wish
		// first.
		pullDown(lv);
		waitFor(() -> pool(a).getCount() == 10
				&& "新用户".equals(((TextView) card(a, 0).findViewById(R.id.tv_nickName)).getText().toString()));
	}

	@Test
	public void poolRowReusedForAUserWithoutAvatarShowsNoOtherAvatar() throws Exception {
		// 小红 gets an avatar by uploading a picture through userDetail and publishes first; 小刚 has
		// none and publishes second, so newest-first he is row 0 and she is row 1.
		String red = token(this, "13800000002", "小红", "f");
		HashMap<File, String> files = new HashMap<File, String>();
		files.put(picture("avatar"), "files");
		upload(new JSONObject().put("service", "userDetail").put("token", red), files);
		publish(red, "103", "小红的心愿", "送你一张明信片");
		publish("13800000003", "小刚", "m");
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		waitFor(() -> pool(a).getCount() == 2);
		// 小红's row shows her avatar once it is loaded, then the list reuses the row for 小刚, who has none
		View row = card(a, 1);
		ImageView icon = (ImageView) row.findViewById(R.id.circleImageView1);
		// Polls until her avatar bitmap is no longer made from default_user_bg, so the loaded
		// image has been set.
		waitFor(() -> shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId() != R.drawable.default_user_bg);
		// Binding position 0 into the same row view is a recycled row: it must now show 小刚 and a
		// drawable with no bitmap, not 小红's picture.
		pool(a).getView(0, row, (ListView) a.findViewById(R.id.xListView1));
		assertEquals("小刚", ((TextView) row.findViewById(R.id.tv_nickName)).getText().toString());
		assertNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void emptyPoolSaysSo() throws Exception {
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		// With no wishes the screen toasts, shows the same text in tv_message, and the pool stays
		// empty.
		waitForToast("暂时没有相关的心愿哦~");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_message).getVisibility());
		assertEquals("暂时没有相关的心愿哦~", text(a, R.id.tv_message));
		assertEquals(0, pool(a).getCount());
	}

	@Test
	public void actionBarOpensMessagesAndPublishAndShowsUnreadCount() throws Exception {
		login("13800000001", "小明");
		String me = server.user("13800000001").getString("hxAccount");
		MainActivity a = open(MainActivity.class);
		clearStarted();
		click(a, R.id.frame_right);
		assertEquals(MessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.image_add);
		assertEquals(PublishWishEntranceActivity.class.getName(), nextStarted().getComponent().getClassName());

		waitFor(() -> EMChat.getInstance().isLoggedIn());
		// The badge is checked against the count before plus one, so messages from earlier steps
		// do not matter.
		int before = EMChatManager.getInstance().getUnreadMsgsCount();
		// Delivers a text message from another account to this user's chat account.
		EMChatManager.getInstance().sendTextMessageFrom("yf-peer", me, "你好");
		TextView badge = (TextView) a.findViewById(R.id.tv_rightTitle);
		// The unread count appears in tv_rightTitle, polled until it is visible with the new
		// total.
		waitFor(() -> badge.getVisibility() == View.VISIBLE && String.valueOf(before + 1).equals(badge.getText().toString()));
	}

	@Test
	public void bannerOpensWhatItsRefTypeSaysAndTurns() throws Exception {
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
		// The pager's adapter is set once the banners have loaded.
		waitFor(() -> vp.getAdapter() != null);
		PagerAdapter adapter = vp.getAdapter();
		assertEquals(View.VISIBLE, a.findViewById(R.id.indictor).getVisibility());
		// it turns by itself every 3 s
		int item = vp.getCurrentItem();
		// Idling the main looper for 3.1 s, just past the 3 s period, advances the pager by
		// exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(item + 1, vp.getCurrentItem());

		// tap each banner's page (taken off the pager to instantiate each one once)
		vp.setAdapter(null);
		FrameLayout pages = new FrameLayout(a);
		clearStarted();
		// banner 1: refType "2", a square product picture
		((View) adapter.instantiateItem(pages, 0)).performClick();
		Intent i = nextStarted();
		assertEquals(StylesDetailsActivity.class.getName(), i.getComponent().getClassName());
		ProductInfo p = (ProductInfo) i.getSerializableExtra("ProductInfo");
		assertEquals("101", p.getId());
		// For refType 2 the product's picture is square.
		assertEquals(p.getWidth(), p.getHeight());
		assertEquals("1", i.getStringExtra("bannerId"));
		// banner 2: refType "4", 21:9
		((View) adapter.instantiateItem(pages, 1)).performClick();
		p = (ProductInfo) nextStarted().getSerializableExtra("ProductInfo");
		assertEquals("201", p.getId());
		// For refType 4 the height is width*9/21 with integer division; a width of 1080 gives
		// 9720/21, which is 462.
		assertEquals(p.getWidth() * 9 / 21, p.getHeight());
		// banner 3: any other refType, the gift list
		((View) adapter.instantiateItem(pages, 2)).performClick();
		i = nextStarted();
		assertEquals(StylesActivity.class.getName(), i.getComponent().getClassName());
		// Any other refType opens StylesActivity titled 礼物.
		assertEquals("礼物", i.getStringExtra("title"));
	}

	/**
	 * Selects a tab. Robolectric's ShadowTabHost calls the change listener even for the current tab, so the
	 * layout's listener (which re-selects the tab it is told about) would recurse: it is taken off first.
	 */
	private void tab(TabHost tabHost, int index) {
		tabHost.setOnTabChangedListener(null);
		tabHost.setCurrentTab(index);
	}

	/** Opens the filter from the title and submits it with the given tabs. */
	private void filter(MainActivity a, int sexTab, int statusTab) {
		// The middle title opens the filter popup, which is then found as the latest popup window.
		click(a, R.id.tv_middleTitle);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.listView1);
		// The popup's list has a single item holding both tab hosts and the submit button.
		View item = lv.getAdapter().getView(0, null, lv);
		tab((TabHost) item.findViewById(R.id.tabhost_sex), sexTab);
		tab((TabHost) item.findViewById(R.id.tabhost_sort), statusTab);
		((Button) item.findViewById(R.id.bt_submit)).performClick();
		// Submitting dismisses the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void filterByGenderReloadsTheFirstPage() throws Exception {
		publish("13900000001", "小红", "f");
		publish("13900000002", "小刚", "m");
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		waitFor(() -> pool(a).getCount() == 2);
		filter(a, 1, 2); // 男, 全部
		// The filter reloads page 1 from the server, so only the male account's wish remains.
		waitFor(() -> pool(a).getCount() == 1);
		assertEquals("小刚", ((TextView) card(a, 0).findViewById(R.id.tv_nickName)).getText().toString());
		filter(a, 0, 1); // 女, 未达成
		// The wait checks the name as well as the count, because the previous single row also
		// makes the count 1.
		waitFor(() -> pool(a).getCount() == 1
				&& "小红".equals(((TextView) card(a, 0).findViewById(R.id.tv_nickName)).getText().toString()));
	}

	@Test
	public void filterWithNoMatchKeepsTheListAndResetsTheFilter() throws Exception {
		publish("13900000001", "小红", "f");
		login("13800000001", "小明");
		MainActivity a = open(MainActivity.class);
		waitFor(() -> pool(a).getCount() == 1);
		filter(a, 2, 0); // 全部, 已达成: none
		waitForToast("暂时没有相关的心愿哦~");
		// A filter with no match keeps the previous rows and hides tv_message, unlike the empty
		// pool at start.
		assertEquals(1, pool(a).getCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_message).getVisibility());
		// the next filter starts from 全部/全部
		click(a, R.id.tv_middleTitle);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.listView1);
		View item = lv.getAdapter().getView(0, null, lv);
		// Both tab hosts are back at index 2, 全部.
		assertEquals(2, ((TabHost) item.findViewById(R.id.tabhost_sex)).getCurrentTab());
		assertEquals(2, ((TabHost) item.findViewById(R.id.tabhost_sort)).getCurrentTab());
	}
}
