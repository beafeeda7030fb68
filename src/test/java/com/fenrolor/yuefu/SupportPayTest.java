/*
 * Walks a supporter through funding a wish on the test server. The wish helper has the owner 小明
 * publish a wish for product 103, then another user logs in, and support opens SupportWishActivity
 * with the wish as an extra. Entering an amount or picking a coupon creates an order and starts
 * PayMethodsActivity, whose Alipay, WeChat and wallet options lead to a success or a failure
 * screen. A retry from the failure screen uses the same method again. Balances, coupons and the
 * raised amount are set and read on the server directly, and starts that follow a server reply are
 * read through waitStarted, which polls until one appears.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.drasalin.http.HttpUtils_2;
import com.fenrolor.yuefu.view.SlideButton;
import com.melnoro.utils.JsonParser;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.OrderInfo;
import com.melnoro.yuefu.bean.UserInfo;

public class SupportPayTest extends AppTest {

	/**
	 * Set inside the lambda in waitStarted, which cannot assign a local variable, so a field
	 * carries the intent out of the poll.
	 */
	private Intent started;

	@Test
	public void supportCreatesOrderAndOpensPayMethods() throws Exception {
		// wish logs in as the owner, so the following login switches to the supporter.
		String dreamId = wish("103");
		login("13900000002", "小红");
		SupportWishActivity a = support(dreamId).get();
		// The new wish still lacks ￥88.00, the limit the too-large case below goes one cent over.
		assertEquals("还差￥88.00", text(a, R.id.tv_leftMoney));
		assertEquals(View.GONE, a.findViewById(R.id.tv_payMoney).getVisibility());
		((EditText) a.findViewById(R.id.et_payMoney)).setText("10.5");
		// The button label echoes the amount as typed, without padding it to two decimals.
		assertEquals("确认支付￥10.5", text(a, R.id.bt_submit));
		click(a, R.id.bt_submit);
		Intent i = waitStarted();
		assertEquals(PayMethodsActivity.class.getName(), i.getComponent().getClassName());
		OrderInfo o = (OrderInfo) i.getSerializableExtra(PayMethodsActivity.Extra_OrderInfo);
		assertEquals("10.5", o.getPayMoney());
		assertEquals(dreamId, o.getPayDreamId());
		// pay2Who is the wish owner's nickname, not the payer's.
		assertEquals("小明", o.getPay2Who());
		assertNotNull(o.getPayOrderId());
		PayMethodsActivity p = open(PayMethodsActivity.class, i);
		assertEquals("￥10.5", text(p, R.id.tv_payMoney));
		assertEquals("正在支持　小明　的心愿", text(p, R.id.tv_nickName));
		// The wallet balance arrives after opening. At ￥0.0 the wallet option must stay
		// unclickable.
		waitFor(() -> text(p, R.id.tv_yuefu_leftMoney).equals("(余额￥0.0)"));
		assertFalse(p.findViewById(R.id.linear_yuefupay).isClickable());
	}

	@Test
	public void emptyOrTooLargeAmountIsRefused() throws Exception {
		String dreamId = wish("103");
		login("13900000002", "小红");
		SupportWishActivity a = support(dreamId).get();
		click(a, R.id.bt_submit);
		assertEquals("请输入要支持的金额!", ShadowToast.getTextOfLatestToast());
		EditText money = (EditText) a.findViewById(R.id.et_payMoney);
		// A lone dot counts as no amount.
		money.setText(".");
		click(a, R.id.bt_submit);
		assertEquals("请输入要支持的金额!", ShadowToast.getTextOfLatestToast());
		// The field keeps at most two decimals, so appending a third digit to 10.55 is rejected.
		money.setText("10.55");
		money.append("9");
		assertEquals("10.55", money.getText().toString());
		// 88.01 is one cent above what the wish lacks. A warning shows, submitting creates no
		// order, and raised stays 0.00.
		money.setText("88.01");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_toast).getVisibility());
		click(a, R.id.bt_submit);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
		assertEquals("0.00", server.dream(dreamId).getString("raised"));
	}

	@Test
	public void couponFromWalletCoversTheAmount() throws Exception {
		String dreamId = wish("103");
		UserInfo me = login("13900000002", "小红");
		// The ￥20 coupon covers the 15 entered, so the button offers to pay by coupon alone,
		// raised becomes 15.00 and the wallet stays at 0.00.
		server.giveCoupon(me.getId(), 20);
		ActivityController<SupportWishActivity> c = support(dreamId);
		SupportWishActivity a = c.get();
		chooseCoupon(c);
		assertEquals("-￥20", text(a, R.id.tv_yhqPrice));
		((EditText) a.findViewById(R.id.et_payMoney)).setText("15");
		((EditText) a.findViewById(R.id.et_say)).setText("加油");
		View anonymous = a.findViewById(R.id.slideButton1);
		// A tap (down then up at 1,1) flips the anonymous switch, so the comment is posted under
		// 匿名用户.
		anonymous.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		anonymous.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("确认使用优惠券支付", text(a, R.id.bt_submit));
		click(a, R.id.bt_submit);
		Intent s = waitStarted();
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(SupportDreamSuccessActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("15.00", server.dream(dreamId).getString("raised"));
		assertEquals("0.00", server.balance(me.getId()));
		// Fetches the comment list straight from the server by posting the request as the api form
		// field. Entry 0 is this raise.
		JSONObject raise = new JSONObject(new HttpUtils_2().invokePost(Constant.server, api(new JSONObject()
				.put("service", "commentList").put("dreamId", dreamId).put("pageNo", 1).put("pageRows", 10))))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("匿名用户 加油", raise.getString("fromName") + " " + raise.getString("content"));
		SupportDreamSuccessActivity r = open(SupportDreamSuccessActivity.class, s);
		// The success screen shows the amount without decimals.
		assertEquals("15", text(r, R.id.tv_payMoney));
		click(r, R.id.support_dream_success_review_bt);
		Intent d = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(dreamId, ((DreamInfo) d.getSerializableExtra("dreamInfo")).getId());
	}

	@Test
	public void alipayUnpaidFailsAndRetryPaysByAlipayAgain() throws Exception {
		String dreamId = wish("103");
		login("13900000002", "小红");
		PayMethodsActivity p = open(PayMethodsActivity.class, order(dreamId, "10.5"));
		// The Alipay order stays unpaid, so the app reports failure and finishes the pay screen.
		click(p, R.id.linear_alipay);
		Intent f = waitStarted();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(SupportDreamFailedActivity.class.getName(), f.getComponent().getClassName());
		assertTrue(p.isFinishing());
		SupportDreamFailedActivity r = open(SupportDreamFailedActivity.class, f);
		click(r, R.id.support_dream_fail_payagain);
		// Retry starts another failure screen carrying the order under the OrderInfo class name.
		// isUsingWX false shows the retry used Alipay again.
		Intent again = waitStarted();
		assertEquals(SupportDreamFailedActivity.class.getName(), again.getComponent().getClassName());
		assertFalse(((OrderInfo) again.getSerializableExtra(OrderInfo.class.getName())).isUsingWX());
		assertTrue(r.isFinishing());
		assertEquals("0.00", server.dream(dreamId).getString("raised"));
	}

	@Test
	public void weixinUnpaidFailsAndRetryPaysByWeixinAgain() throws Exception {
		String dreamId = wish("103");
		login("13900000002", "小红");
		PayMethodsActivity p = open(PayMethodsActivity.class, order(dreamId, "10.5"));
		click(p, R.id.linear_weixin);
		Intent f = waitStarted();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(SupportDreamFailedActivity.class.getName(), f.getComponent().getClassName());
		SupportDreamFailedActivity r = open(SupportDreamFailedActivity.class, f);
		click(r, R.id.support_dream_fail_payagain);
		Intent again = waitStarted();
		assertTrue(((OrderInfo) again.getSerializableExtra(OrderInfo.class.getName())).isUsingWX());
		assertEquals("0.00", server.dream(dreamId).getString("raised"));
		// Back from the failure screen opens the wish's details with the same dream id.
		click(r, R.id.support_dream_fail_back);
		Intent d = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(dreamId, ((DreamInfo) d.getSerializableExtra("dreamInfo")).getId());
	}

	@Test
	public void walletPaysWhenBalanceIsEnoughElseFailsAndRetryPaysByWallet() throws Exception {
		String dreamId = wish("103");
		UserInfo me = login("13900000002", "小红");
		// With 20 in the wallet and a ￥5 coupon, the 15 order pays 10 and leaves 10.00. The
		// earlier 10.5 order then fails until 1 more is credited: 10 + 1 - 10.5 = 0.50, and raised
		// becomes 15 + 10.5 = 25.50.
		server.credit(me.getId(), "20");
		server.giveCoupon(me.getId(), 5);
		// Opened before the coupon order, so two unpaid orders exist when the wallet is used.
		PayMethodsActivity first = open(PayMethodsActivity.class, order(dreamId, "10.5"));
		ActivityController<SupportWishActivity> c = support(dreamId);
		chooseCoupon(c);
		((EditText) c.get().findViewById(R.id.et_payMoney)).setText("15");
		click(c.get(), R.id.bt_submit);
		PayMethodsActivity second = open(PayMethodsActivity.class, waitStarted());
		assertEquals("￥10.0", text(second, R.id.tv_payMoney));
		// Each pay screen loads the balance for itself, and the wallet option becomes clickable
		// only once that balance is known.
		waitFor(() -> first.findViewById(R.id.linear_yuefupay).isClickable()
				&& second.findViewById(R.id.linear_yuefupay).isClickable());
		click(second, R.id.linear_yuefupay);
		Intent s = waitStarted();
		assertEquals(SupportDreamSuccessActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("15.00", server.dream(dreamId).getString("raised"));
		assertEquals("10.00", server.balance(me.getId()));
		click(first, R.id.linear_yuefupay);
		Intent f = waitStarted();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(SupportDreamFailedActivity.class.getName(), f.getComponent().getClassName());
		server.credit(me.getId(), "1");
		click(open(SupportDreamFailedActivity.class, f), R.id.support_dream_fail_payagain);
		assertEquals(SupportDreamSuccessActivity.class.getName(), waitStarted().getComponent().getClassName());
		assertEquals("25.50", server.dream(dreamId).getString("raised"));
		assertEquals("0.50", server.balance(me.getId()));
	}

	@Test
	public void refusedOrderFailsWithoutOrderAndRetryResubmitsWithTheCoupon() throws Exception {
		String dreamId = wish("103");
		// The coupon goes to the owner, and no other user logs in, so the owner supports their own
		// wish and the order is refused.
		server.giveCoupon(server.user("13900000001").getString("id"), 5);
		ActivityController<SupportWishActivity> c = support(dreamId);
		chooseCoupon(c);
		((EditText) c.get().findViewById(R.id.et_payMoney)).setText("10");
		click(c.get(), R.id.bt_submit);
		Intent f = waitStarted();
		assertEquals(SupportDreamFailedActivity.class.getName(), f.getComponent().getClassName());
		// No order id is passed to the failure screen, only the fee left after the coupon: 10 - 5
		// = 5.0.
		assertNull(f.getStringExtra("out_trade_no"));
		assertEquals("5.0", f.getStringExtra("total_fee"));
		assertFalse(c.get().isFinishing());
		click(open(SupportDreamFailedActivity.class, f), R.id.support_dream_fail_payagain);
		// Retry without an order returns to SupportWishActivity. Passing that intent to the same
		// controller's newIntent resubmits with the coupon still applied.
		Intent back = nextStarted();
		assertEquals(SupportWishActivity.class.getName(), back.getComponent().getClassName());
		c.newIntent(back);
		assertEquals("5.0", waitStarted().getStringExtra("total_fee"));
	}

	@Test
	public void anonymousSwitchTakesTheSideItIsDraggedTo() throws Exception {
		String dreamId = wish("103");
		login("13900000002", "小红");
		SlideButton anonymous = (SlideButton) support(dreamId).get().findViewById(R.id.slideButton1);
		// Dragging from the right edge to the left turns the switch off, and dragging from left to
		// right turns it on.
		int w = anonymous.getWidth();
		drag(anonymous, w - 1, 1);
		assertFalse(anonymous.isCurrentState());
		drag(anonymous, 1, w - 1);
		assertTrue(anonymous.isCurrentState());
	}

	private static void drag(View v, int fromX, int toX) {
		// Sends down, one move and up at the same y. The switch's state must follow where the
		// finger ends.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 1, 0));
	}

	/** Picks the user's first coupon in the wallet the support screen opens, and hands it back by onNewIntent. */
	private void chooseCoupon(ActivityController<SupportWishActivity> c) {
		click(c.get(), R.id.linear_xianJinQuan);
		Intent i = waitStarted();
		// The wallet must be asked to open at position 1. The default of 0 is returned if the
		// extra is absent.
		assertEquals(1, i.getIntExtra(WalletCashAcitivity.Extra_showPosition, 0));
		WalletCashAcitivity w = open(WalletCashAcitivity.class, i);
		ListView list = (ListView) w.findViewById(R.id.xListView1);
		// Waits until the adapter holds more than two items, so that position 1 exists before it
		// is tapped.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Choosing a coupon starts SupportWishActivity again. Handing that intent to newIntent
		// delivers it to the existing activity instead of a new one.
		c.newIntent(waitStarted());
	}

	private List<NameValuePair> api(JSONObject api) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("api", api.toString()));
		return list;
	}

	/** Supports the wish with money through SupportWishActivity; answers the intent it opens PayMethodsActivity with. */
	private Intent order(String dreamId, String money) throws Exception {
		SupportWishActivity a = support(dreamId).get();
		((EditText) a.findViewById(R.id.et_payMoney)).setText(money);
		click(a, R.id.bt_submit);
		return waitStarted();
	}

	/** The owner 小明 logs in and publishes a wish of the product; answers its id. */
	private String wish(String productId) throws Exception {
		UserInfo owner = login("13900000001", "小明");
		return publish(owner.getToken(), productId, "想要一盏星空灯", null);
	}

	/** Opens SupportWishActivity as the wish's detail does (extra "dreamInfo") and waits for dreamRaiseCreate action 0. */
	private ActivityController<SupportWishActivity> support(String dreamId) throws Exception {
		// Wraps the server's dream JSON as a code-0 response so that JsonParser yields a DreamInfo
		// to pass as the extra.
		String json = new JSONObject().put("code", 0).put("data", server.dream(dreamId)).toString();
		DreamInfo d = (DreamInfo) JsonParser.parse(json, DreamInfo.class.getName()).getData();
		ActivityController<SupportWishActivity> c = Robolectric.buildActivity(SupportWishActivity.class,
				new Intent(app, SupportWishActivity.class).putExtra("dreamInfo", d)).setup();
		waitFor(() -> text(c.get(), R.id.tv_leftMoney).startsWith("还差"));
		return c;
	}

	private Intent waitStarted() {
		started = null;
		// Each poll overwrites the field, so after the wait it holds the first non-null start.
		waitFor(() -> (started = nextStarted()) != null);
		return started;
	}
}
