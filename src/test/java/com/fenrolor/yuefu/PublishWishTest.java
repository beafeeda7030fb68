/*
 * Drives wishes from the entrance to publication: the entrance picks gift or photo-shoot styles,
 * the locator picks a city, a product detail opens the publish screen, and that screen gets a
 * cropped picture or a recorded video plus a reward before submitting. Helpers stage the gallery,
 * the device's location, the reward screen and the picture route so tests combine them in the
 * app's own order. The publish tests then check the server's stored wish, the success screen and
 * the main pool.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.HuiBaoInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.bean.PublisWishResultInfo;
import com.melnoro.yuefu.bean.UploadFileInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melveren.yuefu.photo.VideoPlayerContainer2;

import yuefuserver.YuefuServer;

public class PublishWishTest extends AppTest {

	/** Puts a picture (the server's seed product.png) in the gallery. */
	private void galleryPicture() throws Exception {
		// Copies the server's seed picture into the app's files directory and hands it to the
		// gallery.
		File f = new File(app.getFilesDir(), "gallery.png");
		InputStream in = YuefuServer.class.getResourceAsStream("/yuefuserver/product.png");
		Files.write(f.toPath(), in.readAllBytes());
		in.close();
		gallery(f);
	}

	/** The device's location, and the city its Geocoder names for it. */
	private void locatedIn(String city) {
		// A fixed GPS fix is given as the last known location; the city name comes only from the
		// Geocoder's answer below.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(26.08);
		loc.setLongitude(119.30);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.GPS_PROVIDER, loc);
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
	}

	/** Runs the main looper a second ahead, so view animations end. */
	private void animate() {
		// Ten steps of 100 ms run the looper one second ahead.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private ProductInfo product(String id, String name, int price) {
		ProductInfo p = new ProductInfo();
		p.setId(id);
		p.setName(name);
		p.setPrice(price);
		return p;
	}

	/**
	 * The publish screen opened for product 101, "永生花礼盒", priced 199.
	 */
	private ActivityController<PublishWishActivity> publishScreen() {
		return Robolectric.buildActivity(PublishWishActivity.class,
				new Intent(app, PublishWishActivity.class).putExtra(StylesDetailsActivity.Extra_ProductInfo,
						product("101", "永生花礼盒", 199))).setup();
	}

	/** The album: the upload popup's album button, the gallery, then the crop; its result goes back to publish. */
	private void pictureFromAlbum(ActivityController<PublishWishActivity> pc) throws Exception {
		galleryPicture();
		// The upload control opens a popup whose album button starts the picker.
		click(pc.get(), R.id.linear_uploadFlag);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.bt_album).performClick();
		// Runs the looper ahead before the picker's start is read.
		animate();
		ImageListActivity list = open(ImageListActivity.class, nextStarted());
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// A single item click on picture 0 goes straight to cropping.
		grid.performItemClick(null, 0, 0);
		CutPhotoActivity cut = open(CutPhotoActivity.class, nextStarted());
		click(cut, R.id.image_yes);
		// The crop's answer starts the publish screen again, delivered here as a new intent; idle
		// lets the screen show it.
		pc.newIntent(nextStarted());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reward screen, opened for result by publish; choose a preset (position) or type free text. */
	private HuiBaoInfo reward(PublishWishActivity pw, int position, String text) {
		click(pw, R.id.linear_huiBao);
		// The reward screen is started for a result; this reads that request.
		ShadowActivity.IntentForResult asked = shadowOf(pw).getNextStartedActivityForResult();
		// Drops the same start so later nextStarted calls return only later starts.
		nextStarted();
		HuiBaoListActivity h = open(HuiBaoListActivity.class, asked.intent);
		ListView lv = (ListView) h.findViewById(R.id.listView1);
		// The reward list holds 3 presets.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// A negative position skips the presets, for the free-text case.
		if (position >= 0) {
			lv.getAdapter().getView(position, null, lv).performClick();
		}
		if (text != null) {
			((EditText) h.findViewById(R.id.et_huiBao)).setText(text);
		}
		click(h, R.id.bt_submit);
		// The reward screen's result is handed to the publish screen by hand with the code and
		// intent it set.
		shadowOf(pw).receiveResult(asked.intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
		return (HuiBaoInfo) shadowOf(h).getResultIntent().getSerializableExtra(HuiBaoInfo.class.getName());
	}

	private ListAdapter rows(Activity a) {
		// The list wraps its adapter for headers and footers; the wrapped adapter counts only data
		// rows.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xListView1)).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void entranceOpensGiftOrPhotoShootStyles() throws Exception {
		login("13800000001", "小红");
		PublishWishEntranceActivity e = open(PublishWishEntranceActivity.class);
		click(e, R.id.image_gift);
		Intent i = nextStarted();
		assertEquals(StylesActivity.class.getName(), i.getComponent().getClassName());
		// The gift button opens styles at position 0 titled "礼物", and the camera button at
		// position 1 titled "写真".
		assertEquals(0, i.getIntExtra("position", -1));
		assertEquals("礼物", i.getStringExtra("title"));
		assertTrue(e.isFinishing());
		click(open(PublishWishEntranceActivity.class), R.id.image_camera);
		i = nextStarted();
		assertEquals(1, i.getIntExtra("position", -1));
		assertEquals("写真", i.getStringExtra("title"));
	}

	@Test
	public void entranceWithoutStoredCityOpensLocatorFirst() throws Exception {
		login("13800000001", "小红");
		// An empty stored city code sends both buttons to the locator, which is told to return to
		// the styles screen.
		app.getSharedPreferences("lbs", Context.MODE_PRIVATE).edit().putString("code", "").commit();
		for (int id : new int[] { R.id.image_gift, R.id.image_camera }) {
			click(open(PublishWishEntranceActivity.class), id);
			Intent i = nextStarted();
			assertEquals(LocatorActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(StylesActivity.class.getName(), i.getStringExtra("fromActivityClassName"));
		}
	}

	@Test
	public void locatorListsCitiesLocatedFirstAndHandsTheCodeBack() throws Exception {
		login("13800000001", "小红");
		locatedIn("福州");
		LocatorActivity la = open(LocatorActivity.class,
				new Intent(app, LocatorActivity.class).putExtra("fromActivityClassName", StylesActivity.class.getName()));
		ListView lv = (ListView) la.findViewById(R.id.xListView1);
		// 9 data rows, the located city first.
		waitFor(() -> rows(la).getCount() == 9);
		CityCode located = (CityCode) rows(la).getItem(0);
		assertEquals(CityCode.Type.lacator, located.getType());
		assertEquals("福州", ((TextView) rows(la).getView(0, null, lv).findViewById(R.id.locator_header_city)).getText()
				.toString());
		// The located row carries the code the server lists for that city.
		assertEquals("350100", located.getCode());
		assertEquals("厦门", ((CityCode) rows(la).getItem(1)).getCity());

		ActivityController<StylesActivity> sc = Robolectric.buildActivity(StylesActivity.class,
				new Intent(app, StylesActivity.class).putExtra("position", 1).putExtra("title", "写真")).setup();
		StylesActivity st = sc.get();
		// Before the choice the styles screen lists the shoot of the city stored so far.
		waitFor(() -> rows(st).getCount() == 1);
		assertEquals("三坊七巷古风写真", ((ProductInfo) rows(st).getItem(0)).getName());
		// The list has one header, so data row 1 is list position 2.
		lv.performItemClick(null, 2, rows(la).getItemId(1));
		Intent back = nextStarted();
		assertEquals(StylesActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(la.isFinishing());
		// The locator answers by starting the styles screen again; its city, title and stored code
		// all switch to the chosen one.
		sc.newIntent(back);
		waitFor(() -> "鼓浪屿海边写真".equals(((ProductInfo) rows(st).getItem(0)).getName()));
		assertEquals("厦门", text(st, R.id.tv_rightTitle));
		assertEquals("350201", app.getSharedPreferences("lbs", Context.MODE_PRIVATE).getString("code", null));
	}

	@Test
	public void locatorLoadsTheCitiesWhenTheStoredListIsUnreadable() throws Exception {
		login("13800000001", "小红");
		locatedIn("福州");
		// A stored city list that cannot be read makes the locator load the list again.
		app.getSharedPreferences("locator", Context.MODE_PRIVATE).edit().putString("data", "城市").commit();
		LocatorActivity la = open(LocatorActivity.class,
				new Intent(app, LocatorActivity.class).putExtra("fromActivityClassName", StylesActivity.class.getName()));
		waitFor(() -> rows(la).getCount() == 9);
	}

	@Test
	public void locatedCityWithoutCodeShowsToast() throws Exception {
		login("13800000001", "小红");
		locatedIn("纽约");
		LocatorActivity la = open(LocatorActivity.class,
				new Intent(app, LocatorActivity.class).putExtra("fromActivityClassName", StylesActivity.class.getName()));
		waitFor(() -> rows(la).getCount() == 9);
		((ListView) la.findViewById(R.id.xListView1)).performItemClick(null, 1, rows(la).getItemId(0));
		waitForToast("还未开通该城市，去其它城市看看吧。");
		assertNull(nextStarted());
		assertFalse(la.isFinishing());
	}

	@Test
	public void giftsComeInPairsAfterTheFirstAndOpenTheirDetail() throws Exception {
		login("13800000001", "小红");
		StylesActivity st = open(StylesActivity.class,
				new Intent(app, StylesActivity.class).putExtra("position", 0).putExtra("title", "礼物"));
		// Three gifts make 2 rows: the first gift alone, then a row holding a pair.
		waitFor(() -> rows(st).getCount() == 2);
		assertEquals("礼物", text(st, R.id.tv_middleTitle));
		assertEquals(View.GONE, st.findViewById(R.id.tv_rightTitle).getVisibility());
		ListView lv = (ListView) st.findViewById(R.id.xListView1);
		View first = rows(st).getView(0, null, lv), pair = rows(st).getView(1, null, lv);
		assertEquals("永生花礼盒", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("蓝牙耳机", ((TextView) pair.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("星空投影灯", ((TextView) pair.findViewById(R.id.tv_title2)).getText().toString());
		// The list shows prices with one decimal, "￥88.0", unlike the detail's "￥299".
		assertEquals("￥88.0", ((TextView) pair.findViewById(R.id.tv_price2)).getText().toString());
		// The right half of a pair opens the detail of its own product, here 103.
		pair.findViewById(R.id.linear_right).performClick();
		Intent i = nextStarted();
		assertEquals(StylesDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("103", ((ProductInfo) i.getSerializableExtra(StylesDetailsActivity.Extra_ProductInfo)).getId());
	}

	@Test
	public void photoShootsOfTheStoredCityWithTheCityOpeningThePicker() throws Exception {
		login("13800000001", "小红");
		StylesActivity st = open(StylesActivity.class,
				new Intent(app, StylesActivity.class).putExtra("position", 1).putExtra("title", "写真"));
		waitFor(() -> rows(st).getCount() == 1);
		// Photo shoots are filtered by the stored city, shown as the right title that opens the
		// locator.
		assertEquals("鼓浪屿海边写真", ((TextView) rows(st).getView(0, null, null).findViewById(R.id.tv_title)).getText()
				.toString());
		assertEquals("厦门", text(st, R.id.tv_rightTitle));
		click(st, R.id.tv_rightTitle);
		Intent i = nextStarted();
		assertEquals(LocatorActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(StylesActivity.class.getName(), i.getStringExtra("fromActivityClassName"));

		CityCode beijing = new CityCode();
		beijing.setCity("北京");
		beijing.setCode("110100");
		ActivityController<StylesActivity> sc = Robolectric.buildActivity(StylesActivity.class,
				new Intent(app, StylesActivity.class).putExtra("position", 1).putExtra("title", "写真")).setup();
		// A city arriving as a CityCode extra replaces the stored one; a city with no shoots shows
		// the empty-list message.
		sc.newIntent(new Intent(app, StylesActivity.class).putExtra(CityCode.class.getName(), beijing));
		StylesActivity st2 = sc.get();
		waitFor(() -> "写真列表为空!".equals(st2.tv_message.getText().toString()));
		assertEquals(0, rows(st2).getCount());
	}

	@Test
	public void productDetailShowsItsPicturesAndStartsAWish() throws Exception {
		login("13800000001", "小红");
		ProductInfo p = product("102", "蓝牙耳机", 299);
		StylesDetailsActivity sd = open(StylesDetailsActivity.class,
				new Intent(app, StylesDetailsActivity.class).putExtra(StylesDetailsActivity.Extra_ProductInfo, p));
		// The detail lists the product's pictures as 2 rows.
		waitFor(() -> rows(sd).getCount() == 2);
		assertEquals("无线降噪, 续航20小时。", text(sd, R.id.tv_des));
		assertEquals("￥299", text(sd, R.id.tv_price));
		click(sd, R.id.bt_submit);
		// The looper is run ahead before the publish screen's start is read.
		animate();
		Intent i = nextStarted();
		assertEquals(PublishWishActivity.class.getName(), i.getComponent().getClassName());
		PublishWishActivity pw = open(PublishWishActivity.class, i);
		assertEquals("蓝牙耳机", text(pw, R.id.tv_title));
		assertEquals("￥299", text(pw, R.id.tv_price));
	}

	@Test
	public void albumPictureIsCroppedAndShownForTheWish() throws Exception {
		login("13800000001", "小红");
		ActivityController<PublishWishActivity> pc = publishScreen();
		pictureFromAlbum(pc);
		PublishWishActivity pw = pc.get();
		// With a picture set the upload control is hidden and the player shown, without a play
		// button since it is not a video.
		assertEquals(View.GONE, pw.findViewById(R.id.linear_uploadFlag).getVisibility());
		VideoPlayerContainer2 v = (VideoPlayerContainer2) pw.findViewById(R.id.videoPlayerContainer2);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals(View.INVISIBLE, v.mPlayButton.getVisibility());
	}

	@Test
	public void cameraTakesAPhotoOrAVideoForTheWish() throws Exception {
		login("13800000001", "小红");
		Photo2VideoActivity photo = open(Photo2VideoActivity.class);
		click(photo, R.id.tv_rightTitle);
		// Confirming with nothing taken only shows a toast.
		assertEquals("请选择图片或视频!", ShadowToast.getTextOfLatestToast());
		click(photo, R.id.image_list);
		// The camera screen's list icon opens the picker for the publish screen.
		assertEquals(PublishWishActivity.class.getName(), nextStarted().getStringExtra(ImageListActivity.Extra_Activity));
		click(photo, R.id.image_switch);
		// After image_switch one press of image_do takes a photo: an image path and no play path.
		click(photo, R.id.image_do);
		click(photo, R.id.tv_rightTitle);
		UploadFileInfo shot = (UploadFileInfo) nextStarted().getSerializableExtra(UploadFileInfo.class.getName());
		assertTrue(new File(shot.getImagePath()).exists());
		assertNull(shot.getPlayPath());

		Photo2VideoActivity video = open(Photo2VideoActivity.class);
		click(video, R.id.image_do);
		// Without the switch two presses of image_do record a video, handed on as an .mp4 play
		// path.
		click(video, R.id.image_do);
		click(video, R.id.tv_rightTitle);
		Intent i = nextStarted();
		assertTrue(((UploadFileInfo) i.getSerializableExtra(UploadFileInfo.class.getName())).getPlayPath().endsWith(".mp4"));
		ActivityController<PublishWishActivity> pc = publishScreen();
		pc.newIntent(i);
		VideoPlayerContainer2 v = (VideoPlayerContainer2) pc.get().findViewById(R.id.videoPlayerContainer2);
		assertEquals(View.VISIBLE, v.mPlayButton.getVisibility());
		v.mPlayButton.performClick();
		// Playing shows the surface view.
		assertEquals(View.VISIBLE, v.findViewById(R.id.surfaceView).getVisibility());
	}

	/** The recorded video (2.5 s) plays to its very end, and stops when the camera is switched back on. */
	@Test
	public void recordedVideoPlaysToItsEndAndStopsForTheCamera() throws Exception {
		login("13800000001", "小红");
		// Every media source reports a 2500 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
		Photo2VideoActivity a = open(Photo2VideoActivity.class);
		click(a, R.id.image_do);
		click(a, R.id.image_do);
		VideoPlayerContainer2 v = (VideoPlayerContainer2) a.findViewById(R.id.videoPlayerContainer2);
		v.mPlayButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertTrue(v.isPlaying());
		// At 2700 ms, past the 2500 ms end, playback has stopped and the play button is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(v.isPlaying());
		assertEquals(View.VISIBLE, v.mPlayButton.getVisibility());
		v.mPlayButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(v.isPlaying());
		// Switching the camera on stops a replay.
		click(a, R.id.image_switch);
		assertFalse(v.isPlaying());
	}

	@Test
	public void rewardIsAPresetOrFreeText() throws Exception {
		login("13800000001", "小红");
		PublishWishActivity pw = publishScreen().get();
		// Preset 1 carries id "2"; free text carries no id.
		assertEquals("2", reward(pw, 1, null).getId());
		assertEquals("送你一张亲手写的明信片", text(pw, R.id.tv_huiBao));
		assertNull(reward(pw, -1, "请你吃火锅").getId());
		assertEquals("请你吃火锅", text(pw, R.id.tv_huiBao));
	}

	@Test
	public void publishNeedsMediaAndAReward() throws Exception {
		UserInfo me = login("13800000001", "小红");
		ActivityController<PublishWishActivity> pc = publishScreen();
		// Submitting without media is refused before the reward is checked.
		click(pc.get(), R.id.bt_submit);
		assertEquals("请上传视频!", ShadowToast.getTextOfLatestToast());
		pictureFromAlbum(pc);
		click(pc.get(), R.id.bt_submit);
		assertEquals("心愿回报不能为空!", ShadowToast.getTextOfLatestToast());
		// Neither refused submit stored a wish.
		assertTrue(server.dreamsOf(me.getId()).isEmpty());
	}

	@Test
	public void publishedWishIsOnTheServerAndInThePool() throws Exception {
		UserInfo me = login("13800000001", "小红");
		ActivityController<PublishWishActivity> pc = publishScreen();
		PublishWishActivity pw = pc.get();
		pictureFromAlbum(pc);
		((EditText) pw.findViewById(R.id.et_wishDesc)).setText("想要一束不会凋谢的花");
		// Preset 0 is the repay text checked on the server below.
		reward(pw, 0, null);
		click(pw, R.id.bt_submit);
		waitForToast("发布成功!");
		String id = server.dreamsOf(me.getId()).get(0);
		assertEquals("想要一束不会凋谢的花", server.dream(id).getString("desc"));
		assertEquals("心愿达成后请你喝一杯咖啡", server.dream(id).getString("repay"));
		// The cropped picture is the wish's only image path.
		assertEquals(1, server.dream(id).getJSONArray("imgPaths").length());

		// Publishing starts the success screen with the new wish's id.
		Intent done = nextStarted();
		assertEquals(id, ((PublisWishResultInfo) done.getSerializableExtra(PublisWishResultInfo.class.getName())).getDreamId());
		CreateDreamSuccessActivity ok = open(CreateDreamSuccessActivity.class, done);
		click(ok, R.id.create_dream_success_review_bt);
		Intent detail = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((DreamInfo) detail.getSerializableExtra(WishDetailsActivity.Extra_dreamInfo)).getId());

		MainActivity m = open(MainActivity.class);
		// The main pool lists the new wish under its product's name.
		waitFor(() -> rows(m).getCount() == 1);
		View row = rows(m).getView(0, null, (ListView) m.findViewById(R.id.xListView1));
		assertEquals("永生花礼盒", ((TextView) row.findViewById(R.id.tv_productName)).getText().toString());
		click(m, R.id.image_add);
		assertEquals(PublishWishEntranceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
