/*
 * Robolectric tests of the wallet screen WalletCashAcitivity and the withdrawal screen
 * WalletDepositActivity against the AppTest server. openWallet starts the wallet with an
 * Extra_showPosition value (0 when reached from the drawer, 1 when picking a coupon) and waits
 * until the balance text has been filled. withdraw fills the account and amount fields and taps
 * the submit button. The tests check the balance and coupon rows, a coupon pick going back to
 * SupportWishActivity, the validation toasts, a single request under a repeated tap, and the
 * balance left on the server.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.yuefu.bean.CouponsInfo;
import com.melnoro.yuefu.bean.UserInfo;

public class WalletTest extends AppTest {

	/**
	 * The coupon list carries a header, so its adapter is a HeaderViewListAdapter and the wrapped
	 * adapter counts coupons only.
	 */
	private ListAdapter coupons(WalletCashAcitivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xListView1)).getAdapter()).getWrappedAdapter();
	}

	private WalletCashAcitivity openWallet(int showPosition) {
		Intent intent = new Intent(app, WalletCashAcitivity.class);
		intent.putExtra(WalletCashAcitivity.Extra_showPosition, showPosition);
		WalletCashAcitivity a = open(WalletCashAcitivity.class, intent);
		// The balance text starts at ￥0 and changes when the server's answer is shown; an empty
		// balance reads ￥0.00, which also ends the wait, as cashTabWithoutBalanceRefusesWithdraw
		// needs.
		waitFor(() -> !"￥0".equals(text(a, R.id.tv_money_value)));
		return a;
	}

	/**
	 * current_balance is the amount input, whose hint shows the loaded balance (see
	 * withdrawFromCashTabTakesMoneyOffBalance).
	 */
	private void withdraw(WalletDepositActivity a, String account, String money) {
		((EditText) a.findViewById(R.id.alipay_account)).setText(account);
		((EditText) a.findViewById(R.id.current_balance)).setText(money);
		click(a, R.id.wallet_deposit_btn);
	}

	@Test
	public void walletShowsBalanceAndCouponsFromTheDrawer() throws Exception {
		UserInfo me = login("13800000001", "小明");
		server.credit(me.getId(), "100");
		server.giveCoupon(me.getId(), 20);
		WalletCashAcitivity a = openWallet(0);
		// A credit of "100" is shown with two decimals.
		assertEquals("￥100.00", text(a, R.id.tv_money_value));
		waitFor(() -> coupons(a).getCount() > 0);
		// Row 0 is inflated with no parent; its money text is the coupon's amount of 20, and its
		// date is the end time that the adapter's own item holds.
		View row = coupons(a).getView(0, null, null);
		assertEquals("20", ((TextView) row.findViewById(R.id.item_cash_ticket_money)).getText().toString());
		assertEquals(((CouponsInfo) coupons(a).getItem(0)).getEndTime(),
				((TextView) row.findViewById(R.id.item_cash_ticket_date)).getText().toString());
		// from the drawer the coupons can't be picked
		ListView list = (ListView) a.findViewById(R.id.xListView1);
		// Position 1 because position 0 is the header. performItemClick returns false when the
		// list has no item listener, so rows in this mode take no tap and nothing starts.
		assertFalse(list.performItemClick(row, 1, 1));
		assertNull(nextStarted());
	}

	@Test
	public void couponTappedInPickModeGoesBackToSupport() throws Exception {
		UserInfo me = login("13800000001", "小明");
		String couponId = server.giveCoupon(me.getId(), 20);
		WalletCashAcitivity a = openWallet(1);
		waitFor(() -> coupons(a).getCount() > 0);
		// With showPosition 1 the coupon-pick help view is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.wall_cash_ticket_help).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.xListView1);
		list.performItemClick(coupons(a).getView(0, null, list), 1, 1);
		Intent back = nextStarted();
		assertEquals(SupportWishActivity.class.getName(), back.getComponent().getClassName());
		// The tapped coupon goes back as a serialized CouponsInfo extra keyed by that class's name
		// and carries the id the server gave it.
		assertEquals(couponId, ((CouponsInfo) back.getSerializableExtra(CouponsInfo.class.getName())).getId());
	}

	@Test
	public void withdrawFromCashTabTakesMoneyOffBalance() throws Exception {
		UserInfo me = login("13800000001", "小明");
		server.credit(me.getId(), "100");
		WalletCashAcitivity wallet = openWallet(0);
		click(wallet, R.id.bt_tiXian);
		// bt_tiXian starts the deposit screen, which is opened from that started intent and waited
		// on until its amount hint shows the loaded balance.
		WalletDepositActivity a = open(WalletDepositActivity.class, nextStarted());
		waitFor(() -> "当前现金余额￥100.00".equals(String.valueOf(((TextView) a.findViewById(R.id.current_balance)).getHint())));
		withdraw(a, "pay@example.com", "30");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("pay@example.com"));
		// The withdrawal is already applied at the server before the dialog is dismissed: 100 - 30
		// leaves 70.00, and the first record holds 30.00.
		assertEquals("70.00", server.balance(me.getId()));
		assertEquals("30.00", server.records().get(0).getString("withdraw"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/**
	 * Each invalid entry is refused with its toast and sends no request: an empty account, an
	 * empty amount, 60 against a balance of 50, and "." with no digits, which is treated like an
	 * empty amount.
	 */
	@Test
	public void withdrawChecksAccountAmountAndBalance() throws Exception {
		UserInfo me = login("13800000001", "小明");
		server.credit(me.getId(), "50");
		WalletDepositActivity a = open(WalletDepositActivity.class);
		// Once the hint is set the balance has loaded, so the 60 is compared against 50.
		waitFor(() -> ((TextView) a.findViewById(R.id.current_balance)).getHint() != null);
		withdraw(a, "", "10");
		waitForToast("请输入支付宝账号!");
		withdraw(a, "pay@example.com", "");
		waitForToast("请输入提现金额!");
		withdraw(a, "pay@example.com", "60");
		waitForToast("你输入的金额大于你账号的金额!");
		withdraw(a, "pay@example.com", ".");
		waitForToast("请输入提现金额!");
		assertEquals("50.00", server.balance(me.getId()));
	}

	@Test
	public void withdrawTappedAgainWhileItIsOnItsWayIsSentOnce() throws Exception {
		UserInfo me = login("13800000001", "小明");
		server.credit(me.getId(), "100");
		WalletDepositActivity a = open(WalletDepositActivity.class);
		waitFor(() -> ((TextView) a.findViewById(R.id.current_balance)).getHint() != null);
		synchronized (server) { // the server can't answer the withdrawal yet
			withdraw(a, "pay@example.com", "30");
			// back closes the waiting dialog, then a finger taps the button again
			ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			View button = a.findViewById(R.id.wallet_deposit_btn);
			long t = SystemClock.uptimeMillis();
			// Both events share one time and the point (1,1), so together they make a single tap
			// inside the button.
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			// Runs the click that the touch up posted, while the server still cannot answer.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the monitor is released the one pending answer arrives; the button is clickable
		// again once the result dialog shows.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && a.findViewById(R.id.wallet_deposit_btn).isClickable());
		// One record and 100 - 30 = 70.00 show that the second tap sent nothing.
		assertEquals(1, server.records().size());
		assertEquals("70.00", server.balance(me.getId()));
	}

	/**
	 * With the balance request held, no balance is known when the screen opens, so an amount of 10
	 * is refused at once by the over-balance check and the server balance stays 50.00.
	 */
	@Test
	public void withdrawBeforeBalanceLoadedEndsInToast() throws Exception {
		UserInfo me = login("13800000001", "小明");
		server.credit(me.getId(), "50");
		synchronized (server) { // the server can't answer the balance yet
			WalletDepositActivity a = open(WalletDepositActivity.class);
			withdraw(a, "pay@example.com", "10");
			assertEquals("你输入的金额大于你账号的金额!", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("50.00", server.balance(me.getId()));
	}

	/**
	 * With no credit the balance shows ￥0.00 and the coupon area shows its empty message; the
	 * withdraw button only toasts and starts nothing.
	 */
	@Test
	public void cashTabWithoutBalanceRefusesWithdraw() throws Exception {
		login("13800000001", "小明");
		WalletCashAcitivity a = openWallet(0);
		assertEquals("￥0.00", text(a, R.id.tv_money_value));
		waitFor(() -> "你暂时没有优惠券!".equals(text(a, R.id.tv_message)));
		click(a, R.id.bt_tiXian);
		waitForToast("你暂时没有可提现的金额!");
		assertNull(nextStarted());
	}
}
