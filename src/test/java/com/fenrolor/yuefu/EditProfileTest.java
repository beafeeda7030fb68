/*
 * Covers editing one's own profile (nickname, sign, birthday, region and avatar) from the personal
 * center through EditPersonalActivity and its sub-screens. It checks the server's record and what
 * each screen shows afterwards. The personal center and the edit screen are built with
 * ActivityControllers, so a returned intent can be delivered with newIntent and the page brought
 * back to the front with backTo. Sub-screens are opened from the intent each one started. The
 * personal center is a ListView whose row 0 is the header (nickname, avatar) and row 1 the details
 * row, read through header and rowText.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.PPersonalInfo;
import com.melnoro.yuefu.bean.UserDetail;
import com.melnoro.yuefu.bean.UserInfo;
import com.melveren.custom.NumberPicker;

/**
 * Uses the RealTabHost and RealTabSpec shadows from PersonalCenterTest for every test in this
 * class.
 */
@Config(shadows = { PersonalCenterTest.RealTabHost.class, PersonalCenterTest.RealTabSpec.class })
public class EditProfileTest extends AppTest {

	// Every test logs this account in as 小明, which ownPage waits to see in the header.
	private static final String MOBILE = "13800000001";

	@Test
	public void nicknameIsSavedAndShownOnTheEditScreenAndThePersonalCenter() throws Exception {
		login(MOBILE, "小明");
		ActivityController<PersonalCenterActivity> page = ownPage();
		ActivityController<EditPersonalActivity> edit = editFrom(page.get());
		assertEquals("小明", text(edit.get(), R.id.editor_personal_nickname_textview));

		click(edit.get(), R.id.editor_personal_nickname);
		SettingNicknameActivity n = open(SettingNicknameActivity.class, nextStarted());
		assertEquals("小明", text(n, R.id.nickname));
		((EditText) n.findViewById(R.id.nickname)).setText("大明");
		click(n, R.id.tv_rightTitle);
		// The save reaches the server, as its user record's nickName shows.
		waitForToast("修改成功");
		assertEquals("大明", server.user(MOBILE).getString("nickName"));
		assertTrue(n.isFinishing());

		// The nickname screen finishes by starting the edit screen again; feeding that intent to
		// the existing edit screen updates its nickname label.
		edit.newIntent(nextStarted());
		assertEquals("大明", text(edit.get(), R.id.editor_personal_nickname_textview));
		backTo(page);
		// Once resumed, the personal center shows the new nickname in its header, polled until it
		// does.
		waitFor(() -> "大明".equals(headerText(page.get(), R.id.tv_nickName)));
	}

	@Test
	public void emptyNicknameOrSignIsRefusedWithTheCodesToast() throws Exception {
		login(MOBILE, "小明");
		// A hand-built detail with only a nickname is passed as the extra these screens read, so
		// they open without going through the personal center.
		UserDetail detail = new UserDetail();
		detail.setNickname("小明");
		SettingNicknameActivity n = open(SettingNicknameActivity.class,
				new Intent(app, SettingNicknameActivity.class).putExtra(UserDetail.class.getName(), detail));
		((EditText) n.findViewById(R.id.nickname)).setText("  ");
		// A nickname of only spaces counts as empty, so it is refused with the toast and the
		// screen stays open.
		click(n, R.id.tv_rightTitle);
		waitForToast("请输入您的昵称");
		assertFalse(n.isFinishing());

		// The sign screen is saved with its field left as it came; the detail carries no sign, so
		// it is refused too.
		SignActivity s = open(SignActivity.class, new Intent(app, SignActivity.class).putExtra(UserDetail.class.getName(), detail));
		click(s, R.id.tv_rightTitle);
		waitForToast("请输入您的个性签名");
		assertFalse(s.isFinishing());
		// Neither refusal reached the server: the nickname is unchanged and userIndex still has an
		// empty sign.
		assertEquals("小明", server.user(MOBILE).getString("nickName"));
		assertEquals("", index().getUserInfo().getSign());
	}

	@Test
	public void signIsSavedAndShownOnTheEditScreenAndThePersonalCenter() throws Exception {
		login(MOBILE, "小明");
		ActivityController<PersonalCenterActivity> page = ownPage();
		ActivityController<EditPersonalActivity> edit = editFrom(page.get());
		click(edit.get(), R.id.editor_personal_sign);
		SignActivity s = open(SignActivity.class, nextStarted());
		((EditText) s.findViewById(R.id.user_sign)).setText("天天开心");
		click(s, R.id.tv_rightTitle);
		waitForToast("修改成功");
		assertEquals("天天开心", index().getUserInfo().getSign());

		edit.newIntent(nextStarted());
		assertEquals("天天开心", text(edit.get(), R.id.editor_personal_sign_textview));
		backTo(page);
		waitFor(() -> "天天开心".equals(rowText(page.get(), R.id.tv_sign)));
	}

	@Test
	public void birthdayWithNoneYetIsPickedSavedAndShownAsAge() throws Exception {
		login(MOBILE, "小明");
		ActivityController<PersonalCenterActivity> page = ownPage();
		ActivityController<EditPersonalActivity> edit = editFrom(page.get());
		// With no birthday yet the edit screen shows age 0 and the birthday screen an empty date.
		assertEquals("0", text(edit.get(), R.id.editor_personal_age_textview));
		click(edit.get(), R.id.editor_personal_age);
		EditorBirthdayActivity b = open(EditorBirthdayActivity.class, nextStarted());
		assertEquals("", text(b, R.id.birthday_textview));

		click(b, R.id.birthday_item);
		// The birthday screen starts the picker for a result; the same intent is used later to
		// deliver that result back.
		Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
		EditBirthPickerActivity picker = open(EditBirthPickerActivity.class, pick);
		// 还没有生日:选择器从今天开始
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), picker(picker, R.id.numberPicker_year).getValue());
		// The month picker is 1-based while Calendar months are 0-based, hence the +1.
		assertEquals(today.get(Calendar.MONTH) + 1, picker(picker, R.id.numberPicker_month).getValue());
		picker(picker, R.id.numberPicker_year).setValue(1990);
		picker(picker, R.id.numberPicker_month).setValue(2);
		picker(picker, R.id.numberPicker_dayOfMonth).setValue(10);
		click(picker, R.id.tv_submit);
		// The picker only sets its result, so its code and intent are handed to the birthday
		// screen by hand.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The date is shown unpadded as year-month-day, so 10 February 1990 reads 1990-2-10.
		assertEquals("1990-2-10", text(b, R.id.birthday_textview));
		assertEquals("水瓶座", text(b, R.id.birthday_constellation));

		click(b, R.id.tv_rightTitle);
		waitForToast("修改成功");
		assertEquals("1990-2-10", index().getUserInfo().getBirthday());
		edit.newIntent(nextStarted());
		// The expected age comes from MultiUtils.getAgeByBirthday instead of a fixed number, since
		// it depends on today's date.
		assertEquals(MultiUtils.getAgeByBirthday("1990-2-10") + "", text(edit.get(), R.id.editor_personal_age_textview));
		backTo(page);
		waitFor(() -> "1990-2-10".equals(rowText(page.get(), R.id.tv_birthDay)));
	}

	@Test
	public void regionFromTheLocatorIsSavedOnSaveAndShownInThePersonalCenter() throws Exception {
		login(MOBILE, "小明");
		ActivityController<PersonalCenterActivity> page = ownPage();
		ActivityController<EditPersonalActivity> edit = editFrom(page.get());
		click(edit.get(), R.id.editor_personal_region);
		LocatorActivity locator = open(LocatorActivity.class, nextStarted());
		ListView list = (ListView) locator.findViewById(R.id.xListView1);
		// The city list fills asynchronously; position looks for the 福州 entry of type city only.
		waitFor(() -> position(list, "福州") >= 0);
		int p = position(list, "福州");
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
		Intent back = nextStarted();
		// Choosing a city starts the edit screen again with the CityCode, 350100 for 福州.
		assertEquals("350100", ((CityCode) back.getSerializableExtra(CityCode.class.getName())).getCode());

		edit.newIntent(back);
		assertEquals("福州", text(edit.get(), R.id.editor_personal_region_textview));
		// The region is only sent when the edit screen's own save is pressed; the screen finishes
		// after that, hence the wait.
		click(edit.get(), R.id.tv_rightTitle);
		waitFor(() -> edit.get().isFinishing());
		assertEquals("福州", index().getUserInfo().getRegion());
		backTo(page);
		waitFor(() -> "福州".equals(rowText(page.get(), R.id.tv_location)));
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndUploadedOnSave() throws Exception {
		login(MOBILE, "小明");
		// The album and the crop need external storage, so it is reported as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = picture("gallery");
		// The album grid is expected to list just this one picture below.
		gallery(photo);
		ActivityController<PersonalCenterActivity> page = ownPage();
		ActivityController<EditPersonalActivity> edit = editFrom(page.get());

		click(edit.get(), R.id.editor_personal_avatar);
		// The avatar tap opens a popup, and the album choice is clicked in the latest popup
		// window.
		popupClick(R.id.tv_album);
		Intent pick = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
		// The album is asked for at most one picture.
		assertEquals(1, pick.getIntExtra(ImageListActivity.Extra_maxSelectedCount, 0));
		ImageListActivity list = open(ImageListActivity.class, pick);
		android.widget.GridView grid = (android.widget.GridView) list.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// Picking the picture starts the edit screen again with the file's Uri as data.
		grid.performItemClick(null, 0, 0);
		Intent chosen = nextStarted();
		assertEquals(EditPersonalActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo), chosen.getData());

		edit.newIntent(chosen);
		// Receiving the picture makes the edit screen ask for a crop of that same Uri through the
		// camera's crop action.
		Intent crop = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop answers with a 300×300 bitmap in the data extra; nothing is uploaded until
		// save.
		shadowOf(edit.get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		click(edit.get(), R.id.tv_rightTitle);
		waitFor(() -> edit.get().isFinishing());
		String logo = server.user(MOBILE).getString("logoPath");
		// Saving uploads the cropped image and the server stores a URL under its /files/ path as
		// logoPath; the message shows the actual value when the check fails.
		assertTrue(logo, logo.startsWith(server.url() + "/files/"));
		backTo(page);
		// After returning, the stored login user is polled until its logo path matches the
		// server's.
		waitFor(() -> logo.equals(SharePreferencesUtils.getLoginUserInfo(app).getLogoPath()));
		// 头像可以看大图
		header(page.get()).findViewById(R.id.image_userIcon).performClick();
		Intent big = nextStarted();
		assertEquals(ScanBigImageActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getBooleanExtra(ScanBigImageActivity.OnlyScan, false));
	}

	@Test
	public void cameraShotGoesToTheCrop() throws Exception {
		login(MOBILE, "小明");
		UserDetail detail = new UserDetail();
		detail.setNickname("小明");
		EditPersonalActivity edit = open(EditPersonalActivity.class,
				new Intent(app, EditPersonalActivity.class).putExtra(UserDetail.class.getName(), detail));
		click(edit, R.id.editor_personal_avatar);
		popupClick(R.id.tv_camera);
		// The camera is asked to write into the Uri in EXTRA_OUTPUT; an empty OK answer is enough
		// for the edit screen to go on to the crop of that same Uri.
		Intent shot = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri file = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(file, crop.getData());
		// a crop that answers with the picture's address but no bitmap leaves the avatar as it was
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, file));
		assertFalse(edit.isFinishing());
	}

	// ---- helpers

	private ActivityController<PersonalCenterActivity> ownPage() {
		// Builds the logged-in user's own personal center (its intent has no user id) and waits
		// for the header to show 小明, the nickname every test logs in with.
		ActivityController<PersonalCenterActivity> c = Robolectric
				.buildActivity(PersonalCenterActivity.class, new Intent(app, PersonalCenterActivity.class)).setup();
		waitFor(() -> "小明".equals(headerText(c.get(), R.id.tv_nickName)));
		return c;
	}

	/** "编辑" on one's own page; opens EditPersonalActivity with the app's intent. */
	private ActivityController<EditPersonalActivity> editFrom(PersonalCenterActivity page) {
		click(page, R.id.tv_rightTitle);
		Intent intent = nextStarted();
		// The edit intent must carry the user's detail, and the edit screen is built from that
		// very intent.
		assertNotNull(intent.getSerializableExtra(UserDetail.class.getName()));
		return Robolectric.buildActivity(EditPersonalActivity.class, intent).setup();
	}

	/** The edit screens finished: the personal center comes to the front again. */
	private void backTo(ActivityController<PersonalCenterActivity> page) {
		// Walks the paused page through stop, restart, start and resume, the path of a stopped
		// activity coming back; the checks after backTo rely on the page showing fresh data then.
		page.pause().stop().restart().start().resume();
	}

	// Reads the logged-in user's profile from the server's userIndex service with the stored id
	// and token; the sign, birthday and region checks go through it.
	private PPersonalInfo index() throws Exception {
		UserInfo u = SharePreferencesUtils.getLoginUserInfo(app);
		return (PPersonalInfo) call(new JSONObject().put("service", "userIndex").put("id", u.getId()).put("token", u.getToken()),
				PPersonalInfo.class.getName()).getData();
	}

	private View header(PersonalCenterActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.parentListView1);
		// Row 0 is inflated fresh on each call, so it reflects the adapter's current data.
		return lv.getAdapter().getView(0, null, lv);
	}

	private String headerText(PersonalCenterActivity a, int id) {
		return ((TextView) header(a).findViewById(id)).getText().toString();
	}

	/** A text of the page's one row (wish, verification, id, sign, region, birthday). */
	private String rowText(PersonalCenterActivity a, int id) {
		ListView lv = (ListView) a.findViewById(R.id.parentListView1);
		// Row 1 is the page's details row.
		return ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(id)).getText().toString();
	}

	private NumberPicker picker(Activity a, int id) {
		return (NumberPicker) a.findViewById(id);
	}

	private void popupClick(int id) {
		// Relies on the popup opened by the last click being the latest one Robolectric tracked.
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
	}

	private int position(ListView list, String city) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The instanceof check skips any item that is not a CityCode, and a same-named entry
			// of another type is skipped too; -1 means the city is not listed yet.
			if (item instanceof CityCode && city.equals(((CityCode) item).getCity()) && ((CityCode) item).getType() == CityCode.Type.city) {
				return i;
			}
		}
		return -1;
	}
}
