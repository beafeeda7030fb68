/*
 * Exercises the personal page and its album screens end to end under Robolectric: each test logs a
 * user in, builds activities from intents, clicks views and waits for a condition on screen or on
 * the test server. A PersonalCenterActivity that must later receive a new intent has to be opened
 * with openPage, because only openPage records the controller that controllerOf returns. Album
 * state is checked both on screen, through the header's tab strip, and on the server, through
 * album(), which reads the first page of 24 pictures. pickAll, pullUp and endSession stage the
 * gallery picker, a pull-to-load gesture and a login that the server no longer accepts.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drasalin.customView.PullToRefreshView;
import com.fenrolor.yuefu.easemob.HxYfConversation;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ImageInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UserInfo;

/**
 * Registers the two shadows below in place of Robolectric's default TabHost and TabSpec shadows
 * for every test in this class, so cell() can read indicator views from the widget.
 */
@Config(shadows = { PersonalCenterTest.RealTabHost.class, PersonalCenterTest.RealTabSpec.class })
public class PersonalCenterTest extends AppTest {

	/** Robolectric's ShadowTabHost keeps its own tab list and never shows the indicators; the album strip needs the real one. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Paired with RealTabHost so that the tab specs the page builds also run without the default
	// shadow's behaviour.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void drawerAvatarOpensOwnPageWithEditAndNoBottomBar() throws Exception {
		login("13800000001", "小明");
		MainActivity main = open(MainActivity.class);
		// The drawer's avatar starts the page without a userId, and openNext opens whatever was
		// started.
		click(main, R.id.image_userIcon);
		PersonalCenterActivity a = (PersonalCenterActivity) openNext();
		// The nickname sits in the list's header view, so it is read through headerText rather
		// than findViewById on the activity.
		waitFor(() -> "小明".equals(headerText(a, R.id.tv_nickName)));
		assertEquals("编辑", text(a, R.id.tv_rightTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_rightTitle).getVisibility());
		// On one's own page the follow and message bar is hidden and the edit title is shown
		// instead.
		assertEquals(View.GONE, a.findViewById(R.id.linear_bottom_personal_center).getVisibility());
		// 自己的相册:只有一个"+"格子
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 1);
	}

	@Test
	public void searchOpensTheUsersPageElseSaysNotFound() throws Exception {
		// addUser returns the new user's id, which the page is expected to receive as its "userId"
		// extra.
		String other = server.addUser("13800000002", "123456", "小红", "f");
		login("13800000001", "小明");
		SearchUserActivity s = open(SearchUserActivity.class);
		((EditText) s.findViewById(R.id.search_content)).setText("没有这个人");
		click(s, R.id.search_back);
		waitForToast("你搜索的用户不存在!");
		assertFalse(s.isFinishing());

		((EditText) s.findViewById(R.id.search_content)).setText("小红");
		click(s, R.id.search_back);
		// The search answers asynchronously, so the started intent is polled for rather than read
		// once.
		Intent intent = waitForStarted();
		assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(other, intent.getStringExtra("userId"));
		// A found user replaces the search screen: it finishes after starting the page.
		assertTrue(s.isFinishing());
		PersonalCenterActivity a = open(PersonalCenterActivity.class, intent);
		waitFor(() -> "小红".equals(headerText(a, R.id.tv_nickName)));
	}

	@Test
	public void followAndUnfollowChangeTheButtonAndTheFans() throws Exception {
		String other = server.addUser("13800000002", "123456", "小红", "f");
		login("13800000001", "小明");
		// Another user's page swaps the controls of one's own page: bottom bar shown, edit title
		// hidden.
		PersonalCenterActivity a = openPage(other);
		waitFor(() -> "小红".equals(headerText(a, R.id.tv_nickName)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_bottom_personal_center).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_rightTitle).getVisibility());
		assertEquals("关注", text(a, R.id.tv_guanZhu));
		// The label has two spaces between "粉丝数" and the count, and the count starts at 0 for a
		// new user.
		assertEquals("粉丝数  0", headerText(a, R.id.tv_fans));

		click(a, R.id.linear_guanZhu);
		waitFor(() -> "取消关注".equals(text(a, R.id.tv_guanZhu)));
		// The server stores follows as a JSON array of user ids, so after one follow its string
		// form is ["<id>"].
		assertEquals("[\"" + other + "\"]", server.user("13800000001").get("follows").toString());
		// A freshly opened page reads the state back from the server: one fan, and the button
		// already says unfollow.
		PersonalCenterActivity again = openPage(other);
		waitFor(() -> "粉丝数  1".equals(headerText(again, R.id.tv_fans)));
		assertEquals("取消关注", text(again, R.id.tv_guanZhu));

		// The same control on the first page toggles back; the server's list becomes empty.
		click(a, R.id.linear_guanZhu);
		waitFor(() -> "关注".equals(text(a, R.id.tv_guanZhu)));
		assertEquals("[]", server.user("13800000001").get("follows").toString());
	}

	@Test
	public void messageNeedsAFollowThenOpensTheChatWhoseIconOpensThePeersPage() throws Exception {
		String other = server.addUser("13800000002", "123456", "小红", "f");
		UserInfo me = login("13800000001", "小明");
		PersonalCenterActivity a = openPage(other);
		waitFor(() -> "小红".equals(headerText(a, R.id.tv_nickName)));
		click(a, R.id.linear_msg);
		waitForToast("请先关注该人!");
		// Without a follow nothing is started, so nextStarted has no intent to return.
		assertEquals(null, nextStarted());

		// The follow is made by a direct service call, so page a still shows the old state; page b
		// is opened to read the new one.
		call(new JSONObject().put("service", "focus").put("token", me.getToken()).put("action", 0).put("beFocusId", other), null);
		PersonalCenterActivity b = openPage(other);
		waitFor(() -> "取消关注".equals(text(b, R.id.tv_guanZhu)));
		click(b, R.id.linear_msg);
		Intent intent = nextStarted();
		// The chat screen gets its conversation as a Serializable extra keyed by the conversation
		// class's name.
		HxYfConversation c = (HxYfConversation) intent.getSerializableExtra(HxYfConversation.class.getName());
		assertEquals("小红", c.getToChatUserName());
		assertEquals(server.user("13800000002").getString("hxAccount"), c.getHxToChatUserName());
		ChatActivity chat = open(ChatActivity.class, intent);
		// The chat's right icon leads back to the peer's page with the peer's id.
		click(chat, R.id.image_right);
		Intent page = nextStarted();
		assertEquals(PersonalCenterActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(other, page.getStringExtra("userId"));
	}

	@Test
	public void plusCellAddsPicturesFromTheGalleryAndUploadsThem() throws Exception {
		UserInfo me = login("13800000001", "小明");
		gallery(2);
		// No userId means the logged-in user's own page.
		PersonalCenterActivity a = openPage(null);
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 1);
		// Cell 0 of one's own strip is the "+" cell that opens the picker.
		cell(a, 0).findViewById(R.id.rectImageView1).performClick();
		Intent pick = nextStarted();
		// The picker is asked to allow at most 8 selections.
		assertEquals(8, pick.getIntExtra(ImageListActivity.Extra_maxSelectedCount, 0));
		Intent back = pickAll(pick);
		assertEquals(PersonalCenterActivity.class.getName(), back.getComponent().getClassName());

		// The picker answers by starting the page again, so its result arrives through
		// onNewIntent, which the controller delivers.
		controllerOf(a).newIntent(back);
		waitFor(() -> album(me.getId()).size() == 2);
		// One "+" cell plus the two uploaded pictures gives 3 cells.
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 3);
		// Uploaded pictures are served from the test server under /files/.
		assertTrue(album(me.getId()).get(0).getPath().startsWith(server.url() + "/files/"));
	}

	@Test
	public void longPressOnOwnPictureDeletesIt() throws Exception {
		UserInfo me = login("13800000001", "小明");
		addPhotos(me, 2);
		PersonalCenterActivity a = openPage(null);
		// 3 cells: the "+" cell and two pictures; cell 1 is the first picture.
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 3);
		View cell = cell(a, 1);
		// On one's own picture a long press is handled and reveals the delete button.
		assertTrue(cell.findViewById(R.id.rectImageView1).performLongClick());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.image_del).getVisibility());
		cell.findViewById(R.id.image_del).performClick();
		waitForToast("删除成功!");
		assertEquals(1, album(me.getId()).size());
		// After the delete the strip shrinks from 3 cells to 2.
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 2);
	}

	@Test
	public void othersPictureOpensBigWithoutPlusCellOrDelete() throws Exception {
		// Logging in as the other user gives the token that addPhotos uploads with; the second
		// login then switches users.
		UserInfo other = login("13800000002", "小红");
		addPhotos(other, 2);
		login("13800000001", "小明");
		PersonalCenterActivity a = openPage(other.getId());
		// Another user's strip has no "+" cell, so two pictures make exactly 2 cells.
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 2);
		// A long press is not handled on someone else's picture, so no delete is offered.
		assertFalse(cell(a, 1).findViewById(R.id.rectImageView1).performLongClick());

		cell(a, 1).findViewById(R.id.rectImageView1).performClick();
		Intent intent = nextStarted();
		assertEquals(ScanBigImageActivity.class.getName(), intent.getComponent().getClassName());
		ScanBigImageActivity big = open(ScanBigImageActivity.class, intent);
		// Cell 1 is the second of two pictures, so the viewer opens on "2/2".
		assertEquals("2/2", text(big, R.id.tv_middleTitle));
		// Opened from a page, the viewer only shows pictures: its submit and select controls are
		// invisible.
		assertEquals(View.INVISIBLE, big.findViewById(R.id.bt_submit).getVisibility());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.image_right).getVisibility());
		// Tapping the shown picture closes the viewer.
		shownPicture(big).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void pickerReviewDropsAPictureAndSendsTheRestBack() throws Exception {
		login("13800000001", "小明");
		gallery(2);
		// Opens the picker with the same extras the page sends, so its answer goes back to
		// PersonalCenterActivity.
		Intent pick = new Intent(app, ImageListActivity.class).putExtra(ImageListActivity.Extra_maxSelectedCount, 8)
				.putExtra(ImageListActivity.Extra_Activity, PersonalCenterActivity.class.getName());
		ImageListActivity list = open(ImageListActivity.class, pick);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// Waits until both pictures are listed and preview is still disabled because nothing is
		// selected.
		waitFor(() -> grid.getAdapter().getCount() == 2 && !list.findViewById(R.id.bt_scan).isClickable());
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		click(list, R.id.bt_scan);
		Intent intent = nextStarted();
		// From the picker the viewer is in select mode, not view-only mode.
		assertFalse(intent.getBooleanExtra(ScanBigImageActivity.OnlyScan, true));
		ScanBigImageActivity big = open(ScanBigImageActivity.class, intent);
		assertEquals("1/2", text(big, R.id.tv_middleTitle));
		assertEquals(View.VISIBLE, big.findViewById(R.id.bt_submit).getVisibility());
		// The right icon unselects the current picture, so the selected count drops from 2 to 1.
		click(big, R.id.image_right);
		assertEquals("1", text(big, R.id.tv_nums));
		click(big, R.id.bt_submit);
		Intent back = nextStarted();
		assertEquals(PersonalCenterActivity.class.getName(), back.getComponent().getClassName());
		ArrayList<?> photos = (ArrayList<?>) back.getSerializableExtra("selectedPhotos");
		assertEquals(1, photos.size());
		// The first picture was dropped, so the one sent back is gallery picture 1.
		assertEquals(Gallery.photos.get(1).getAbsolutePath(), ((PhotoInfo) photos.get(0)).getPath_absolute());
	}

	@Test
	public void moreCellOpensTheFullAlbumWhereADeleteReloadsTheStrip() throws Exception {
		UserInfo me = login("13800000001", "小明");
		addPhotos(me, 9);
		PersonalCenterActivity a = openPage(null);
		// "+", 8 张, "更多"
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 10);
		// With 9 pictures the strip shows "+", 8 pictures and the "more" cell at index 9.
		cell(a, 9).findViewById(R.id.rectImageView1).performClick();
		Intent intent = nextStarted();
		assertEquals(me.getId(), intent.getStringExtra("userId"));
		PersonalCenterAlbumActivity album = open(PersonalCenterAlbumActivity.class, intent);
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		// The full album lists all 9 pictures, not just the strip's 8.
		waitFor(() -> grid.getAdapter().getCount() == 9);

		View item = grid.getAdapter().getView(0, null, grid);
		assertTrue(item.findViewById(R.id.rectImageView1).performLongClick());
		item.findViewById(R.id.image_del).performClick();
		waitForToast("删除成功!");
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(8, album(me.getId()).size());

		// Leaving the full album after a change starts the page with Extra_albumChanged set.
		album.onBackPressed();
		Intent changed = nextStarted();
		assertTrue(changed.getBooleanExtra(PersonalCenterActivity.Extra_albumChanged, false));
		controllerOf(a).newIntent(changed);
		// 8 pictures remain, which the strip shows without a "more" cell: 1 + 8 = 9 cells instead
		// of 10.
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 9);
	}

	@Test
	public void fullAlbumAddsPicturesFromTheGalleryAndUploadsThem() throws Exception {
		UserInfo me = login("13800000001", "小明");
		gallery(1);
		Intent intent = new Intent(app, PersonalCenterAlbumActivity.class).putExtra("userId", me.getId());
		// Built through a controller so that the picker's answer can be delivered with newIntent
		// later.
		ActivityController<PersonalCenterAlbumActivity> c = Robolectric.buildActivity(PersonalCenterAlbumActivity.class, intent).setup();
		PersonalCenterAlbumActivity album = c.get();
		waitForToast("相册为空!");
		// In the full album the right icon opens the picker.
		click(album, R.id.image_right);
		Intent back = pickAll(nextStarted());
		// The picker answers the activity that opened it, here the full album.
		assertEquals(PersonalCenterAlbumActivity.class.getName(), back.getComponent().getClassName());
		c.newIntent(back);
		waitFor(() -> album(me.getId()).size() == 1);
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void pictureTheServerRefusesShowsRetryAndUploadsWhenTapped() throws Exception {
		UserInfo me = login("13800000001", "小明");
		gallery(1);
		PersonalCenterActivity a = openPage(null);
		waitFor(() -> tabs(a).getTabWidget().getTabCount() == 1);
		cell(a, 0).findViewById(R.id.rectImageView1).performClick();
		Intent back = pickAll(nextStarted());
		// The session ends after picking, so the upload triggered by the delivered intent is
		// refused.
		endSession(me);
		controllerOf(a).newIntent(back);
		// A refused picture stays in the strip as cell 1 with its title label shown.
		waitFor(() -> cell(a, 1).findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
		assertEquals(0, album(me.getId()).size());
		// A new login gives the app a valid session for the retry.
		login("13800000001", "小明");
		// Tapping the failed cell uploads it again.
		cell(a, 1).findViewById(R.id.rectImageView1).performClick();
		waitFor(() -> album(me.getId()).size() == 1);
	}

	@Test
	public void fullAlbumLoadsAgainThePageThatFailed() throws Exception {
		UserInfo me = login("13800000001", "小明");
		// 25 pictures span two pages of 24.
		addPhotos(me, 25);
		PersonalCenterAlbumActivity album = open(PersonalCenterAlbumActivity.class,
				new Intent(app, PersonalCenterAlbumActivity.class).putExtra("userId", me.getId()));
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 24);
		// Ending the session makes the request for page 2 fail.
		endSession(me);
		pullUp(album);
		// After the failure the page counter stays at 1, so the next pull asks for page 2 again.
		waitFor(() -> album.currentPage == 1);
		login("13800000001", "小明");
		pullUp(album);
		// The retried page adds the 25th picture to the first 24.
		waitFor(() -> grid.getAdapter().getCount() == 25);
	}

	@Test
	public void fullAlbumCellReusedForAPendingPictureKeepsNoDeleteOfTheOneBefore() throws Exception {
		UserInfo me = login("13800000001", "小明");
		addPhotos(me, 1);
		gallery(1);
		ActivityController<PersonalCenterAlbumActivity> c = Robolectric.buildActivity(PersonalCenterAlbumActivity.class,
				new Intent(app, PersonalCenterAlbumActivity.class).putExtra("userId", me.getId())).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// The cell for the uploaded picture, put into delete mode by the long press below.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(cell.findViewById(R.id.rectImageView1).performLongClick());
		click(c.get(), R.id.image_right);
		c.newIntent(pickAll(nextStarted()));
		// the cell that showed the uploaded picture is reused for the one being uploaded
		grid.getAdapter().getView(1, cell, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.image_del).getVisibility());
		assertFalse(cell.findViewById(R.id.rectImageView1).performLongClick());
		// The pending picture handles neither a long press nor the delete button.
		assertFalse(cell.findViewById(R.id.image_del).performClick());
		waitFor(() -> album(me.getId()).size() == 2);
	}

	@Test
	public void fullAlbumUploadTheServerRefusesOffersARetry() throws Exception {
		UserInfo me = login("13800000001", "小明");
		gallery(1);
		ActivityController<PersonalCenterAlbumActivity> c = Robolectric.buildActivity(PersonalCenterAlbumActivity.class,
				new Intent(app, PersonalCenterAlbumActivity.class).putExtra("userId", me.getId())).setup();
		waitForToast("相册为空!");
		click(c.get(), R.id.image_right);
		Intent back = pickAll(nextStarted());
		// meanwhile the login lapses on the server: the upload is answered "登录已失效"
		endSession(me);
		c.newIntent(back);
		GridView grid = (GridView) c.get().findViewById(R.id.gridView1);
		// One child means the pending picture's cell has been laid out.
		waitFor(() -> grid.getChildCount() == 1);
		View cell = grid.getChildAt(0);
		// The refused upload shows the retry label and hides the progress bar.
		waitFor(() -> cell.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cell.findViewById(R.id.progressBar1).getVisibility());
		assertTrue(album(me.getId()).isEmpty());
	}

	// ---- helpers

	/** The server ends the user's session (as a logout elsewhere does): the app's token is refused from now on. */
	private void endSession(UserInfo u) throws Exception {
		// The logout service answers code 0 on success.
		assertEquals(0, call(new JSONObject().put("service", "logout").put("token", u.getToken()), null).getCode().intValue());
	}

	/** A finger's pull up at the end of the full album's grid, past the footer: it loads the next page. */
	private void pullUp(PersonalCenterAlbumActivity album) {
		PullToRefreshView pull = (PullToRefreshView) album.findViewById(R.id.pullToRefreshView1);
		GridView grid = (GridView) album.findViewById(R.id.gridView1);
		// The pull only counts at the grid's end, so the last item is selected first and the
		// looper run to lay it out.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y = 400 and moves up 100 px; the view must intercept that move
		// for the pull to start.
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 400, 0));
		assertTrue(pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300, 0)));
		// The finger then goes on to y = 0, 400 px in all, and lifts, releasing the pull past the
		// footer.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	// Filled only by openPage, so controllerOf returns null for activities opened any other way.
	private final HashMap<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	private PersonalCenterActivity openPage(String userId) {
		Intent intent = new Intent(app, PersonalCenterActivity.class);
		if (userId != null) {
			intent.putExtra("userId", userId);
		}
		// setup() runs the activity through create, start and resume, so its first load begins
		// here.
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	private ActivityController<?> controllerOf(Activity a) {
		return controllers.get(a);
	}

	/** Opens the activity the app started last, with the app's intent. */
	@SuppressWarnings("unchecked")
	private Activity openNext() throws Exception {
		// The component's class name is turned back into a class so open can build the same
		// activity.
		Intent intent = nextStarted();
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	private Intent waitForStarted() {
		// The lambda may only capture effectively final locals, so a one-element array keeps the
		// intent that ended the wait.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	/** In ImageListActivity opened by the given intent, selects every gallery picture and submits; returns the app's answer. */
	private Intent pickAll(Intent pick) {
		ImageListActivity list = open(ImageListActivity.class, pick);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// the gallery is read, and the screen has shown it (nothing selected yet: "预览" is off)
		waitFor(() -> grid.getAdapter().getCount() == Gallery.photos.size() && !list.findViewById(R.id.bt_scan).isClickable());
		// Selects every listed picture by clicking each cell's view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.getAdapter().getView(i, null, grid).performClick();
		}
		// The selected count shown by the picker equals the gallery's size.
		assertEquals(Gallery.photos.size() + "", text(list, R.id.tv_nums));
		View submit = list.findViewById(R.id.bt_submit);
		submit.performClick();
		// the click's scale animation ends (nothing draws under Robolectric), then the app answers the caller
		Animation animation = submit.getAnimation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		// The first call starts the animation at now; the second, past its duration, ends it so
		// that its end handling runs.
		animation.getTransformation(now, new Transformation());
		animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
		Intent started = waitForStarted();
		// Submitting finishes the picker as well as starting the caller.
		assertTrue(list.isFinishing());
		assertEquals(Gallery.photos.size(), ((ArrayList<?>) started.getSerializableExtra("selectedPhotos")).size());
		return started;
	}

	// Files are named gallery0, gallery1 and so on before going to the gallery(File...) overload.
	private void gallery(int n) throws Exception {
		File[] pictures = new File[n];
		for (int i = 0; i < n; i++) {
			pictures[i] = picture("gallery" + i);
		}
		gallery(pictures);
	}

	/** Puts n pictures into a user's album with the app's multipart albumManage upload. */
	private void addPhotos(UserInfo u, int n) throws Exception {
		// Every picture goes under the same multipart field name "files".
		HashMap<File, String> files = new HashMap<File, String>();
		for (int i = 0; i < n; i++) {
			files.put(picture("album" + i), "files");
		}
		upload(new JSONObject().put("service", "albumManage").put("token", u.getToken()), files);
		// album() reads only one page of 24, so for 25 uploads it reports 24.
		assertEquals(Math.min(n, 24), album(u.getId()).size());
	}

	@SuppressWarnings("unchecked")
	private List<ImageInfo> album(String userId) throws Exception {
		// Always page 1 with 24 rows; a null data field is read as an empty album.
		BeanBase b = call(new JSONObject().put("service", "albumList").put("id", userId).put("pageNo", 1).put("pageRows", 24),
				ImageInfo.class.getName());
		return b.getData() == null ? new ArrayList<ImageInfo>() : (List<ImageInfo>) b.getData();
	}

	private View header(PersonalCenterActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.parentListView1);
		// The header is the view the adapter gives for position 0, not a child looked up by id.
		return lv.getAdapter().getView(0, null, lv);
	}

	private String headerText(PersonalCenterActivity a, int id) {
		return ((TextView) header(a).findViewById(id)).getText().toString();
	}

	private TabHost tabs(PersonalCenterActivity a) {
		return (TabHost) header(a).findViewById(R.id.tabhostImage);
	}

	/** The album strip's cell i. */
	private View cell(PersonalCenterActivity a, int i) {
		// Cells are the tab widget's indicator views, in order; on one's own page index 0 is "+".
		return tabs(a).getTabWidget().getChildTabViewAt(i);
	}

	/** The picture shown by the big-image viewer's current page. */
	private View shownPicture(ScanBigImageActivity big) {
		ViewPager pager = (ViewPager) big.findViewById(R.id.viewPager);
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
		// current page's fragment is found by that tag.
		Fragment f = big.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
		return f.getView().findViewById(R.id.imageView);
	}
}
