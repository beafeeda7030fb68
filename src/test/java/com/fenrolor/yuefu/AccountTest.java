/*
 * Drives the real login, registration, password recovery and password change screens against the
 * in-process server, using AppTest's helpers. Each test seeds accounts, types into fields and
 * clicks. It then waits for a toast or a visibility change, because requests answer on other
 * threads. Afterwards it checks both the screen and the server's state, often by logging in again
 * through code().
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.melnoro.utils.SharePreferencesUtils;

public class AccountTest extends AppTest {

	/**
	 * An 11-digit mobile shared by every test. Its 7-digit prefix serves as the malformed case.
	 */
	private static final String MOBILE = "13800000001";

	/**
	 * Starts from the launcher screen and waits until the chosen button appears. It then clicks it
	 * and returns the intent that screen started.
	 */
	private Intent fromGuide(int id) {
		GuidePageActivity guide = open(GuidePageActivity.class);
		waitFor(() -> guide.findViewById(id).getVisibility() == View.VISIBLE);
		click(guide, id);
		return nextStarted();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the server's code for a userLogin request, where 0 means the mobile and password
	 * were accepted.
	 */
	private int code(String mobile, String password) throws Exception {
		return call(new JSONObject().put("service", "userLogin").put("mobile", mobile).put("passwd", password), null).getCode();
	}

	private void loginShows(LoginActivity a, String mobile, String password, String toast) {
		// Clearing toasts first stops a toast left from an earlier attempt with the same text from
		// satisfying the wait.
		ShadowToast.reset();
		type(a, R.id.et_userName, mobile);
		type(a, R.id.et_userPwd, password);
		click(a, R.id.bt_submit);
		waitForToast(toast);
	}

	@Test
	public void loginSavesUserAndOpensMain() {
		String id = server.addUser(MOBILE, "123456", "小明", "m");
		LoginActivity a = open(LoginActivity.class, fromGuide(R.id.tv_login));
		type(a, R.id.et_userName, MOBILE);
		type(a, R.id.et_userPwd, "123456");
		click(a, R.id.bt_submit);
		// The login screen finishing marks success, after which MainActivity must be the next
		// activity started and the stored user must match the server's.
		waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(id, SharePreferencesUtils.getLoginUserInfo(app).getId());
		assertEquals("小明", SharePreferencesUtils.getLoginUserInfo(app).getNickName());
	}

	@Test
	public void loginRejectsEmptyOrMalformedMobileEmptyAndWrongPassword() {
		server.addUser(MOBILE, "123456", "小明", "m");
		LoginActivity a = open(LoginActivity.class);
		loginShows(a, "", "123456", "手机号不能为空!!");
		loginShows(a, "1380000", "123456", "手机号码不合法!");
		loginShows(a, MOBILE, "", "密码不能为空!!");
		loginShows(a, MOBILE, "654321", "手机号或密码错误");
		// After all four rejections the screen stays open and no user id is stored.
		assertFalse(a.isFinishing());
		assertTrue(SharePreferencesUtils.getLoginUserInfo(app).getId().isEmpty());
	}

	@Test
	public void registerSendsCodeThenCreatesUserWithProfileAndAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The controller is kept because the album's pick comes back later through newIntent on
		// this same activity.
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, fromGuide(R.id.tv_register))
				.setup();
		RegisterActivity a = c.get();
		assertEquals("注册", text(a, R.id.tv_middleTitle));
		// step 1: code, password, agreement
		type(a, R.id.et_userTel, MOBILE);
		click(a, R.id.bt_getCode);
		waitForToast("验证码已发送");
		// The verification code is the one the server last issued for this mobile.
		type(a, R.id.et_code, server.lastVcode(MOBILE));
		type(a, R.id.et_userPwd, "abcdef");
		((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured only while the first step is submitted, and it is restored
		// in finally even if the wait fails.
		System.setOut(new PrintStream(printed, true));
		try {
			click(a, R.id.bt_submit);
			waitFor(() -> a.findViewById(R.id.linear_register_next).getVisibility() == View.VISIBLE);
		} finally {
			System.setOut(stdout);
		}
		// the verified user (password, token) stays out of the log
		assertFalse(printed.toString().contains("abcdef"));
		// step 2: nickname, sex, birthday
		type(a, R.id.et_nickName, "小红");
		click(a, R.id.tv_sex);
		// Choosing female has to show 女 on the screen, and the server later stores it as "f".
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_female).performClick();
		assertEquals("女", text(a, R.id.et_sex));
		click(a, R.id.tv_birthDay);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The birthday picker is opened by hand, and its result is fed back to the register screen
		// through receiveResult.
		BirthDayPickerActivity picker = open(BirthDayPickerActivity.class, pick);
		((NumberPicker) picker.findViewById(R.id.numberPicker_year)).setValue(1990);
		((NumberPicker) picker.findViewById(R.id.numberPicker_month)).setValue(5);
		((NumberPicker) picker.findViewById(R.id.numberPicker_dayOfMonth)).setValue(20);
		click(picker, R.id.bt_submit);
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Month and day are not zero-padded, so 5 and 20 give "1990-5-20".
		assertEquals("1990-5-20", text(a, R.id.et_birthDay));
		// the avatar: album, back through onNewIntent, then the crop
		File jpg = new File(app.getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A 20x20 JPEG becomes the gallery's only picture, so the album grid shows exactly one
		// item.
		gallery(jpg);
		click(a, R.id.image_avatar);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
		ImageListActivity album = open(ImageListActivity.class, shadowOf(a).getNextStartedActivity());
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		// The album's started intent is delivered to the register screen, which must then start a
		// crop of that same file.
		c.newIntent(nextStarted());
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(jpg), crop.getData());
		// The crop answers with a 30x30 bitmap in the "data" extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// userRegister as multipart
		click(a, R.id.bt_submit2);
		waitForToast("注册成功");
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		JSONObject user = server.user(MOBILE);
		assertEquals("小红", user.getString("nickName"));
		assertEquals("f", user.getString("gender"));
		// A non-empty logoPath shows the avatar reached the server with the multipart
		// registration.
		assertFalse(user.optString("logoPath").isEmpty());
		assertEquals(user.getString("id"), SharePreferencesUtils.getLoginUserInfo(app).getId());
		// The new account logs in with the password chosen during registration.
		assertEquals(0, code(MOBILE, "abcdef"));
	}

	@Test
	public void registerRejectsWrongCodeShortPasswordAndUntickedAgreement() {
		RegisterActivity a = open(RegisterActivity.class);
		type(a, R.id.et_userTel, MOBILE);
		click(a, R.id.bt_getCode);
		waitForToast("验证码已发送");
		// Six digits fail the 4-digit check before any request, so the toast is asserted straight
		// after the click, without waiting.
		type(a, R.id.et_code, "123456");
		type(a, R.id.et_userPwd, "abcdef");
		click(a, R.id.bt_submit);
		assertEquals("请输入4位数字的验证码!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.linear_register_next).getVisibility());
		// The wrong code is chosen to differ from the real one: "1111" when the server sent
		// "0000", otherwise "0000".
		String wrong = "0000".equals(server.lastVcode(MOBILE)) ? "1111" : "0000";
		type(a, R.id.et_code, wrong);
		// The code is well-formed now, so the password's minimum length of six is the next check
		// to fail.
		type(a, R.id.et_userPwd, "abc");
		click(a, R.id.bt_submit);
		assertEquals("请输入至少6位的密码!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_userPwd, "abcdef");
		((CheckBox) a.findViewById(R.id.checkBox)).setChecked(false);
		click(a, R.id.bt_submit);
		assertEquals("你还未同意用户协议和隐私条款!", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
		// With every local check passing, the request goes out and the server rejects the code, so
		// this step has to wait.
		click(a, R.id.bt_submit);
		waitForToast("验证码错误");
		assertEquals(View.GONE, a.findViewById(R.id.linear_register_next).getVisibility());
	}

	@Test
	public void avatarFromCameraGoesToCrop() {
		RegisterActivity a = open(RegisterActivity.class);
		click(a, R.id.image_avatar);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture result carries no data, so the crop must read the file that was passed as
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		// a crop that answers with the picture's address but no bitmap leaves the avatar as it was
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, crop.getData()));
		assertEquals(View.GONE, a.findViewById(R.id.linear_register_next).getVisibility());
	}

	@Test
	public void birthdayCancelLeavesTheDateUnchanged() {
		BirthDayPickerActivity picker = open(BirthDayPickerActivity.class,
				new Intent(app, BirthDayPickerActivity.class).putExtra("date", "1990-5-20"));
		((NumberPicker) picker.findViewById(R.id.numberPicker_year)).setValue(2000);
		// Cancelling finishes the picker with RESULT_CANCELED even though the year was changed.
		click(picker, R.id.bt_cancel);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void forgottenPasswordSetsANewOne() throws Exception {
		server.addUser(MOBILE, "123456", "小明", "m");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_forgetPwd);
		ForgetPwdActivity a = open(ForgetPwdActivity.class, nextStarted());
		type(a, R.id.et_userTel, MOBILE);
		click(a, R.id.bt_submit);
		waitFor(() -> a.findViewById(R.id.linear_fortPwd002).getVisibility() == View.VISIBLE);
		// The middle four digits are masked: "13800000001" shows as "138****0001".
		assertEquals("138****0001", text(a, R.id.tv_tel));
		String code = server.lastVcode(MOBILE);
		// The code is split one digit per box, across four boxes.
		type(a, R.id.rectEdit1, code.substring(0, 1));
		type(a, R.id.rectEdit2, code.substring(1, 2));
		type(a, R.id.rectEdit3, code.substring(2, 3));
		type(a, R.id.rectEdit4, code.substring(3));
		click(a, R.id.bt_submit2);
		waitFor(() -> a.findViewById(R.id.linear_fortPwd003).getVisibility() == View.VISIBLE);
		type(a, R.id.et_userPwd_new, "888888");
		click(a, R.id.bt_submit3);
		waitFor(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, code(MOBILE, "888888"));
		// The old password must stop working once the new one is set.
		assertNotEquals(0, code(MOBILE, "123456"));
	}

	@Test
	public void forgottenPasswordRejectsEmptyUnknownMobileAndWrongCode() {
		server.addUser(MOBILE, "123456", "小明", "m");
		ForgetPwdActivity a = open(ForgetPwdActivity.class);
		// An empty mobile is rejected locally, so the toast is asserted without waiting.
		click(a, R.id.bt_submit);
		assertEquals("请输入注册时的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_userTel, "13900000009");
		click(a, R.id.bt_submit);
		waitForToast("该手机号未注册");
		assertEquals(View.GONE, a.findViewById(R.id.linear_fortPwd002).getVisibility());
		type(a, R.id.et_userTel, MOBILE);
		click(a, R.id.bt_submit);
		waitFor(() -> a.findViewById(R.id.linear_fortPwd002).getVisibility() == View.VISIBLE);
		// Only the first digit varies, which makes "x000" differ from the real code: "1000" if the
		// code is "0000", otherwise "0000".
		String wrong = "0000".equals(server.lastVcode(MOBILE)) ? "1" : "0";
		type(a, R.id.rectEdit1, wrong);
		type(a, R.id.rectEdit2, "0");
		type(a, R.id.rectEdit3, "0");
		type(a, R.id.rectEdit4, "0");
		click(a, R.id.bt_submit2);
		waitForToast("验证码错误");
		assertEquals(View.GONE, a.findViewById(R.id.linear_fortPwd003).getVisibility());
		// resending through the row around the button
		ShadowToast.reset();
		click(a, R.id.linear_getCode);
		waitForToast("验证码已发送");
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		login(MOBILE, "小明");
		SettingActivity setting = open(SettingActivity.class);
		ListView list = (ListView) setting.findViewById(R.id.listView1);
		// The settings list's first row is built from its adapter, and the row's change-password
		// entry is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.linear_alterPwd).performClick();
		AltPwdActivity a = open(AltPwdActivity.class, nextStarted());
		type(a, R.id.et_userPwd, "123456");
		type(a, R.id.et_userPwd_new, "654321");
		click(a, R.id.bt_submit);
		waitFor(() -> a.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, code(MOBILE, "654321"));
		assertNotEquals(0, code(MOBILE, "123456"));
	}

	@Test
	public void changePasswordRejectsEmptyAndWrongOldPassword() throws Exception {
		login(MOBILE, "小明");
		AltPwdActivity a = open(AltPwdActivity.class);
		// The two empty-field checks are local, while the wrong old password needs the server's
		// answer.
		click(a, R.id.bt_submit);
		assertEquals("请输入原密码!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_userPwd, "123456");
		click(a, R.id.bt_submit);
		assertEquals("请输入新密码!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_userPwd, "111111");
		type(a, R.id.et_userPwd_new, "654321");
		click(a, R.id.bt_submit);
		waitForToast("原密码错误");
		assertFalse(a.isFinishing());
		// After the rejection, the original password still logs in.
		assertEquals(0, code(MOBILE, "123456"));
	}
}
