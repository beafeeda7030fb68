/*
 * Drives the delivery-address screens (list, add, edit, delete) against the test server. Each test
 * signs a user in and may seed addresses straight through the server's deliveryAddr service. It
 * then opens the activities and checks both their widgets and the server's address list
 * afterwards. Activity starts are read back with nextStarted and opened explicitly, so each screen
 * change is a step of the test. signIn must come first, because addAddr and addrs read the token
 * from me.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DeliveryAddr;
import com.melnoro.yuefu.bean.UserInfo;

public class DeliveryAddrTest extends AppTest {

	/**
	 * Set by signIn; addAddr and addrs dereference it, so it is null until a test signs in.
	 */
	private UserInfo me;

	private UserInfo signIn() throws Exception {
		return me = login("13800000001", "小红");
	}

	/**
	 * Posts the form to the deliveryAddr service with action 1, bypassing the UI; it passes no
	 * bean class, so the reply's data is not read.
	 */
	private void addAddr(String name, String mobile, String addr, String gender) throws Exception {
		call(new JSONObject().put("service", "deliveryAddr").put("action", 1).put("token", me.getToken()).put("form",
				new JSONObject().put("name", name).put("mobile", mobile).put("addr", addr).put("gender", gender)), null);
	}

	@SuppressWarnings("unchecked")
	private List<DeliveryAddr> addrs() throws Exception {
		// Names DeliveryAddr as the bean class so the reply's data comes back as a list of that
		// bean, which the unchecked cast below relies on.
		BeanBase b = call(new JSONObject().put("service", "deliveryAddrList").put("token", me.getToken()),
				DeliveryAddr.class.getName());
		return (List<DeliveryAddr>) b.getData();
	}

	/**
	 * The ListView's adapter wraps the real one with its header, so ListView positions are shifted
	 * by one header while positions in the wrapped adapter start at the first address.
	 */
	private static ListAdapter rows(ManageDeliveryAddrActivity a) {
		return ((HeaderViewListAdapter) a.mXListView.getAdapter()).getWrappedAdapter();
	}

	/** Opens the list and waits for the server's addresses (plus the "add" row). */
	private ManageDeliveryAddrActivity list(Intent intent, int count) {
		ManageDeliveryAddrActivity a = open(ManageDeliveryAddrActivity.class, intent);
		// Waits for count addresses plus the add row; when there are addresses it also requires
		// the first one to carry an id before returning. With count 0 only the single add row is
		// awaited.
		waitFor(() -> rows(a).getCount() == count + 1 && (count == 0 || ((DeliveryAddr) rows(a).getItem(0)).getId() != null));
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsListsAddressesAndOpensAdd() throws Exception {
		signIn();
		addAddr("小红", "13900000001", "厦门市思明区", "f");
		addAddr("小明", "13900000002", "厦门市湖里区", "m");
		open(SettingActivity.class).findViewById(R.id.linear_address).performClick();
		// Two addresses were seeded, so the list waits for three wrapped rows.
		ManageDeliveryAddrActivity a = list(nextStarted(), 2);
		assertEquals("管理收货地址", text(a, R.id.tv_middleTitle));
		// Wrapped position 1 is the second address added, 小明, whose gender m is shown as 男士.
		View row = rows(a).getView(1, null, a.mXListView);
		assertEquals("小明", text(row, R.id.item_delivery_addr_name));
		assertEquals("男士", text(row, R.id.item_delivery_addr_gender));
		assertEquals("13900000002", text(row, R.id.item_delivery_addr_mobile));
		assertEquals("厦门市湖里区", text(row, R.id.item_delivery_addr));
		a.mXListView.performItemClick(null, 3, a.mXListView.getAdapter().getItemId(3)); // header, two addresses, "add"
		assertEquals(AddDeliveryAddrActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void addSavesAddress() throws Exception {
		signIn();
		AddDeliveryAddrActivity a = open(AddDeliveryAddrActivity.class);
		type(a, R.id.edit_delivery_addr_name, "小红");
		((CheckBox) a.findViewById(R.id.edit_delivery_addr_female)).setChecked(true);
		type(a, R.id.edit_delivery_addr, "厦门市思明区");
		type(a, R.id.edit_delivery_addr_mobile, "13900000001");
		// The right title acts as the save button; after the success toast the screen finishes.
		click(a, R.id.tv_rightTitle);
		waitForToast("添加成功");
		assertTrue(a.isFinishing());
		// The server holds exactly the typed fields, with the checked female box stored as f.
		DeliveryAddr d = addrs().get(0);
		assertEquals("小红 f 厦门市思明区 13900000001", d.getName() + " " + d.getGender() + " " + d.getAddr() + " " + d.getMobile());
	}

	@Test
	public void addRefusesEmptyFieldsAndMalformedMobile() throws Exception {
		signIn();
		AddDeliveryAddrActivity a = open(AddDeliveryAddrActivity.class);
		// Each case is name, address, mobile and the expected toast; the same screen is reused, so
		// every case overwrites all three fields. The two bad mobiles are one with 7 digits and
		// one with 11 digits starting with 12.
		String[][] cases = { { "", "厦门市思明区", "13900000001", "收货人姓名不能为空!" },
				{ "小红", "", "13900000001", "收货地址不能为空!" }, { "小红", "厦门市思明区", "", "收货人联系电话不能为空!" },
				{ "小红", "厦门市思明区", "1390000", "联系电话不合法,请重新输入!" },
				{ "小红", "厦门市思明区", "12900000001", "联系电话不合法,请重新输入!" } };
		for (String[] c : cases) {
			type(a, R.id.edit_delivery_addr_name, c[0]);
			type(a, R.id.edit_delivery_addr, c[1]);
			type(a, R.id.edit_delivery_addr_mobile, c[2]);
			click(a, R.id.tv_rightTitle);
			waitForToast(c[3]);
		}
		// No case is accepted: the screen stays open and the server has no address.
		assertFalse(a.isFinishing());
		assertTrue(addrs().isEmpty());
	}

	@Test
	public void editSavesAndListShowsNewMobile() throws Exception {
		signIn();
		addAddr("小红", "13900000001", "厦门市思明区", "f");
		// Built with a controller rather than opened directly, so the same list activity can later
		// be handed the edit screen's return intent through newIntent.
		ActivityController<ManageDeliveryAddrActivity> list = Robolectric
				.buildActivity(ManageDeliveryAddrActivity.class, new Intent(app, ManageDeliveryAddrActivity.class)).setup();
		ManageDeliveryAddrActivity m = list.get();
		// One address plus the add row.
		waitFor(() -> rows(m).getCount() == 2);
		// The row's edit icon starts EditDeliveryAddrActivity with that address, which comes up
		// prefilled with the stored mobile and the female box checked.
		rows(m).getView(0, null, m.mXListView).findViewById(R.id.item_delivery_addr_edit).performClick();
		EditDeliveryAddrActivity a = open(EditDeliveryAddrActivity.class, nextStarted());
		assertEquals("13900000001", text(a, R.id.edit_delivery_addr_mobile));
		assertTrue(((CheckBox) a.findViewById(R.id.edit_delivery_addr_female)).isChecked());
		type(a, R.id.edit_delivery_addr_name, "小兰");
		type(a, R.id.edit_delivery_addr_mobile, "13700000007");
		click(a, R.id.tv_rightTitle);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		// addrs is called twice here, each a separate server request.
		assertEquals("小兰 13700000007", addrs().get(0).getName() + " " + addrs().get(0).getMobile());
		// After saving, the edit screen starts the list again; delivering that intent to the
		// existing list makes its first row show the new name and mobile.
		Intent back = nextStarted();
		assertEquals(ManageDeliveryAddrActivity.class.getName(), back.getComponent().getClassName());
		list.newIntent(back);
		View row = rows(m).getView(0, null, m.mXListView);
		assertEquals("小兰", text(row, R.id.item_delivery_addr_name));
		assertEquals("13700000007", text(row, R.id.item_delivery_addr_mobile));
	}

	@Test
	public void editWithEmptyFieldShowsServerMessage() throws Exception {
		signIn();
		addAddr("小红", "13900000001", "厦门市思明区", "f");
		EditDeliveryAddrActivity a = open(EditDeliveryAddrActivity.class,
				new Intent(app, EditDeliveryAddrActivity.class).putExtra(DeliveryAddr.class.getName(), addrs().get(0)));
		// Only the address is cleared; the screen does not refuse it itself, and the toast carries
		// the server's message while the stored address stays unchanged.
		type(a, R.id.edit_delivery_addr, "");
		click(a, R.id.tv_rightTitle);
		waitForToast("请填写收货人、手机号和地址");
		assertFalse(a.isFinishing());
		assertEquals("厦门市思明区", addrs().get(0).getAddr());
	}

	@Test
	public void deleteRemovesAddress() throws Exception {
		signIn();
		addAddr("小红", "13900000001", "厦门市思明区", "f");
		EditDeliveryAddrActivity a = open(EditDeliveryAddrActivity.class,
				new Intent(app, EditDeliveryAddrActivity.class).putExtra(DeliveryAddr.class.getName(), addrs().get(0)));
		// Deleting finishes the screen and leaves the server with no address.
		click(a, R.id.edit_delivery_delete_btn);
		waitForToast("删除成功");
		assertTrue(a.isFinishing());
		assertTrue(addrs().isEmpty());
	}

	@Test
	public void chooseModeHidesDeleteAndManageModeDoesNotChoose() throws Exception {
		signIn();
		addAddr("小红", "13900000001", "厦门市思明区", "f");
		// Without the dreamId extra the list is in manage mode, and tapping a row does not finish
		// it.
		ManageDeliveryAddrActivity m = list(new Intent(app, ManageDeliveryAddrActivity.class), 1);
		rows(m).getView(0, null, m.mXListView).performClick();
		assertFalse(m.isFinishing());
		// With Extra_dreamId the list is in choose mode; the edit screen it opens carries the same
		// extra along and hides its delete button.
		ManageDeliveryAddrActivity c = list(
				new Intent(app, ManageDeliveryAddrActivity.class).putExtra(ManageDeliveryAddrActivity.Extra_dreamId, "7"), 1);
		rows(c).getView(0, null, c.mXListView).findViewById(R.id.item_delivery_addr_edit).performClick();
		EditDeliveryAddrActivity a = open(EditDeliveryAddrActivity.class, nextStarted());
		assertEquals(View.GONE, a.findViewById(R.id.edit_delivery_delete_btn).getVisibility());
		assertEquals("7", a.getIntent().getStringExtra(ManageDeliveryAddrActivity.Extra_dreamId));
	}
}
