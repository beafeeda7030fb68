/*
 * Robolectric tests of the wish detail screens, driven against the AppTest server. The helpers
 * publish wishes as the owner (product 103 by default, 301 for a custom wish, or with a video).
 * They support a wish as a fan using a coupon that covers the amount, and carry a wish through the
 * server's own services by way of call. detail opens WishDetailsActivity through the app's
 * MultiUtils route and waits for the product name and an expected row count. header and row read
 * views built straight from the list's adapters, and the tests check header figures, row order,
 * buttons by status, comments and replies, deletion and video playback.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnoro.adapter.WishDetailsAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PingLunInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.dialog.HuiBaoDialog;
import com.melveren.yuefu.photo.VideoPlayerContainer2;

public class WishDetailTest extends AppTest {

	/**
	 * Three mobiles: the wish's owner, a supporter, and the viewer who logs in to look; their
	 * tokens come from MainScreenTest.token.
	 */
	private static final String OWNER = "13900000001", FAN = "13700000001", ME = "13800000001";

	/** The owner 小红 publishes a wish of the product, with a reward; returns its id. */
	private String publish(String productId) throws Exception {
		// The owner is registered with "f", while token below registers the others with "m"; the
		// last argument is the reward that the header shows after the 答谢 prefix.
		return publish(MainScreenTest.token(this, OWNER, "小红", "f"), productId, "小红的心愿", "送你一张明信片");
	}

	/** A wish of product 103 (星空投影灯, ￥88). */
	private String publish() throws Exception {
		return publish("103");
	}

	/** The owner 小红 publishes a wish of product 103 with a video instead of a picture; returns its id. */
	private String publishVideo() throws Exception {
		File video = File.createTempFile("wish", ".mp4");
		video.deleteOnExit();
		// The video file holds 3000 zero bytes, is deleted when the JVM exits, and is passed as
		// the fifth argument of publish.
		Files.write(video.toPath(), new byte[3000]);
		return publish(MainScreenTest.token(this, OWNER, "小红", "f"), "103", "小红的心愿", null, video);
	}

	private String token(String mobile, String nickName) throws Exception {
		return MainScreenTest.token(this, mobile, nickName, "m");
	}

	/**
	 * Calls a server service directly, asking for no result class, and fails with the server's
	 * message unless the code is 0.
	 */
	private void ok(JSONObject api) {
		BeanBase b = call(api, null);
		assertEquals(b.getMessage(), 0, b.getCode().intValue());
	}

	/** The fan supports the wish with a coupon that pays it all. */
	private void support(String dreamId, int money, String words) throws Exception {
		String fan = token(FAN, "阿福");
		String coupon = server.giveCoupon(server.user(FAN).getString("id"), money);
		// dreamRaiseCreate with action 1 supports the wish with money, paid by the coupon just
		// given for that same amount, with the words as its comment and anonymous set to 0.
		ok(new JSONObject().put("service", "dreamRaiseCreate").put("action", 1).put("dreamId", dreamId).put("token", fan)
				.put("form", new JSONObject().put("money", money).put("comment", words).put("anonymous", 0).put("coupon", coupon)));
	}

	/** Fully supported, then the owner picks an address and confirms the gift: status 7. */
	private void achieve(String dreamId) throws Exception {
		// 88 is the whole price of product 103, so this support fills the wish. The owner then
		// adds a delivery address, chooses delivery and confirms receipt, in that order.
		support(dreamId, 88, "");
		String owner = token(OWNER, "小红");
		ok(new JSONObject().put("service", "deliveryAddr").put("action", 1).put("token", owner)
				.put("form", new JSONObject().put("name", "小红").put("mobile", OWNER).put("addr", "厦门思明区")));
		ok(new JSONObject().put("service", "chooseDelivery").put("dreamId", dreamId).put("token", owner));
		ok(new JSONObject().put("service", "confirmRecv").put("dreamId", dreamId).put("token", owner));
	}

	/** Opens the detail as the app does (MultiUtils.toWishDetailsActivity) and waits for the header and list. */
	private WishDetailsActivity detail(String dreamId, int rows) {
		// A bare Activity is set up only so that MultiUtils.toWishDetailsActivity has something to
		// start from; the intent it starts is the one the app builds.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		DreamInfo info = new DreamInfo();
		info.setId(dreamId);
		MultiUtils.toWishDetailsActivity(from, info);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WishDetailsActivity.class.getName(), intent.getComponent().getClassName());
		WishDetailsActivity a = open(WishDetailsActivity.class, intent);
		// The product name shows that the header is filled, and the row count shows that the
		// support and comment list has loaded.
		waitFor(() -> "星空投影灯".equals(header(a, R.id.tv_productName)) && adapter(a).getCount() == rows);
		return a;
	}

	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView1);
	}

	private WishDetailsAdapter adapter(Activity a) {
		// The list's HeaderViewListAdapter wraps a WishDetailsAdapter, whose count and rows leave
		// out the headers.
		return (WishDetailsAdapter) ((android.widget.HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** The wish's header: the list's header after the XListView's own pull header. */
	private View header(Activity a) {
		return list(a).getAdapter().getView(1, null, list(a));
	}

	private VideoPlayerContainer2 video(Activity a) {
		return (VideoPlayerContainer2) header(a).findViewById(R.id.videoPlayerContainer2);
	}

	private String header(Activity a, int id) {
		return ((TextView) header(a).findViewById(id)).getText().toString();
	}

	private View row(Activity a, int position) {
		return adapter(a).getView(position, null, list(a));
	}

	private String row(Activity a, int position, int id) {
		return ((TextView) row(a, position).findViewById(id)).getText().toString();
	}

	/** Taps a button whose action waits for its 0.2 s scale animation (MultiUtils.scale08). */
	private void tapAnimated(View v) {
		v.performClick();
		// 500 ms covers the animation with room to spare, so the posted action has run before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * A support of 20 and a comment by a second user make two rows, and the detail is opened by
	 * tapping the card's video image in the main pool. The left money is 88 - 20 = ￥68.00, there
	 * is one supporter, and the viewer is not the owner.
	 */
	@Test
	public void cardOpensTheDetailWithItsSupportersAndComments() throws Exception {
		String id = publish();
		support(id, 20, "加油");
		ok(new JSONObject().put("service", "commentCreate").put("dreamId", id).put("content", "好看")
				.put("token", token("13700000002", "阿强")));
		login(ME, "小明");
		MainActivity main = open(MainActivity.class);
		waitFor(() -> MainScreenTest.pool(main).getCount() == 1);
		((VideoPlayerContainer2) MainScreenTest.card(main, 0).findViewById(R.id.videoPlayerContainer2)).mRectImageView
				.performClick();
		Intent intent = nextStarted();
		assertEquals(WishDetailsActivity.class.getName(), intent.getComponent().getClassName());
		WishDetailsActivity a = open(WishDetailsActivity.class, intent);
		waitFor(() -> "星空投影灯".equals(header(a, R.id.tv_productName)) && adapter(a).getCount() == 2);

		assertEquals("小红", header(a, R.id.tv_nickName));
		assertEquals("￥88", header(a, R.id.tv_productPrice));
		assertEquals("￥68.00", header(a, R.id.tv_leftMoney));
		assertEquals("1", header(a, R.id.tv_nums));
		assertEquals("答谢:送你一张明信片", header(a, R.id.tv_huiBao));
		// The logged-in viewer is not the owner, so the delete area is hidden.
		assertEquals(View.GONE, header(a).findViewById(R.id.linear_deleteWish).getVisibility());
		// newest first: the comment, then the support
		assertEquals("阿强", row(a, 0, R.id.tv_nickName));
		assertEquals("好看", row(a, 0, R.id.tv_say));
		// A comment row hides its money view; only support rows show an amount.
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_money).getVisibility());
		assertEquals("阿福", row(a, 1, R.id.tv_nickName));
		assertEquals("支持了￥20.00", row(a, 1, R.id.tv_money));
		assertEquals("加油", row(a, 1, R.id.tv_say));
	}

	/**
	 * Product 301 makes a custom wish. Its card hides the product area, its header starts
	 * WishDetailsCustomActivity with ￥520.00 left and one entry in the inner list, and its support
	 * button starts SupportWishActivity.
	 */
	@Test
	public void customWishOpensTheCustomDetail() throws Exception {
		publish("301");
		login(ME, "小明");
		MainActivity main = open(MainActivity.class);
		waitFor(() -> MainScreenTest.pool(main).getCount() == 1);
		View card = MainScreenTest.card(main, 0);
		assertEquals(View.GONE, card.findViewById(R.id.linear_product).getVisibility());
		card.findViewById(R.id.linear_header).performClick();
		Intent intent = nextStarted();
		assertEquals(WishDetailsCustomActivity.class.getName(), intent.getComponent().getClassName());
		WishDetailsCustomActivity a = open(WishDetailsCustomActivity.class, intent);
		waitFor(() -> "和喜欢的人看一场演唱会".equals(header(a, R.id.tv_title)));
		assertEquals("小红", header(a, R.id.tv_nickName));
		assertEquals("￥520.00", header(a, R.id.tv_leftMoney));
		assertEquals(1, ((ListView) header(a).findViewById(R.id.noScrollListView1)).getAdapter().getCount());
		click(a, R.id.tv_supportWish);
		assertEquals(SupportWishActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The reward opens a HuiBaoDialog. The share icon starts a chooser, the avatar starts a screen
	 * with the owner's userId, and the product starts StylesDetailsActivity with ProductInfo 103.
	 * Support starts SupportWishActivity with the wish as dreamInfo.
	 */
	@Test
	public void rewardShareAndSupportButtons() throws Exception {
		String id = publish();
		login(ME, "小明");
		WishDetailsActivity a = detail(id, 0);

		header(a).findViewById(R.id.tv_huiBao).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HuiBaoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(a, R.id.image_right);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes out wrapped in ACTION_CHOOSER, so the real share intent is read from
		// EXTRA_INTENT; its text ends with this wish id's share path.
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("小红的心愿", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/index?dreamId=" + id));

		header(a).findViewById(R.id.circleImageView1).performClick();
		assertEquals(server.user(OWNER).getString("id"), nextStarted().getStringExtra("userId"));
		header(a).findViewById(R.id.linear_product).performClick();
		Intent product = nextStarted();
		assertEquals(StylesDetailsActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("103", ((ProductInfo) product.getSerializableExtra("ProductInfo")).getId());

		assertTrue(a.findViewById(R.id.tv_supportWish).isClickable());
		click(a, R.id.tv_supportWish);
		Intent support = nextStarted();
		assertEquals(SupportWishActivity.class.getName(), support.getComponent().getClassName());
		assertEquals(id, ((DreamInfo) support.getSerializableExtra("dreamInfo")).getId());
	}

	/**
	 * Two wishes of the same owner: one left in status 1 and one carried to 7 by achieve, both
	 * viewed by their owner.
	 */
	@Test
	public void statusDecidesSupportAndDelete() throws Exception {
		String open = publish();
		String done = publish();
		achieve(done);
		login(OWNER, "小红");
		// the owner's wish in status 1: deletable and still supportable
		WishDetailsActivity a = detail(open, 0);
		assertEquals(View.VISIBLE, header(a).findViewById(R.id.linear_deleteWish).getVisibility());
		assertTrue(a.findViewById(R.id.tv_supportWish).isClickable());
		// status 7: achieved, no support, no delete
		WishDetailsActivity b = detail(done, 1);
		assertEquals(7, server.dream(done).getInt("status"));
		assertFalse(b.findViewById(R.id.tv_supportWish).isClickable());
		assertEquals(View.VISIBLE, header(b).findViewById(R.id.tv_complete).getVisibility());
		assertEquals(View.GONE, header(b).findViewById(R.id.linear_deleteWish).getVisibility());
	}

	/**
	 * linear_pingLun opens the send bar. A sent comment toasts success, becomes row 0 under the
	 * viewer's name, closes the bar and raises the wish's comment count to 1. The owner then
	 * receives it through messageList.
	 */
	@Test
	public void commentFromTheFooterReachesTheListAndTheOwner() throws Exception {
		String id = publish();
		login(ME, "小明");
		WishDetailsActivity a = detail(id, 0);
		click(a, R.id.linear_pingLun);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_sendMsg).getVisibility());
		((EditText) a.findViewById(R.id.et_say)).setText("真好看");
		tapAnimated(a.findViewById(R.id.bt_submit));
		waitForToast("评论成功!");
		waitFor(() -> adapter(a).getCount() == 1);
		assertEquals("小明", row(a, 0, R.id.tv_nickName));
		assertEquals("真好看", row(a, 0, R.id.tv_say));
		assertEquals(View.GONE, a.findViewById(R.id.linear_sendMsg).getVisibility());
		assertEquals(1, server.dream(id).getInt("comments"));

		// The owner asks messageList for page 1 of 10 rows; PingLunInfo's class name is given so
		// that the data comes back as a list of that bean, newest first.
		BeanBase b = call(new JSONObject().put("service", "messageList").put("pageNo", 1).put("pageRows", 10)
				.put("token", token(OWNER, "小红")), PingLunInfo.class.getName());
		@SuppressWarnings("unchecked")
		PingLunInfo msg = ((ArrayList<PingLunInfo>) b.getData()).get(0);
		assertEquals("小明", msg.getYuekeName());
		assertEquals("真好看", msg.getContent());
		assertEquals(id, msg.getDreamId());
	}

	/**
	 * With no text, submit sends nothing: the count stays 0, the bar stays open, and no toast
	 * shows at all.
	 */
	@Test
	public void emptyCommentIsNotSent() throws Exception {
		String id = publish();
		login(ME, "小明");
		WishDetailsActivity a = detail(id, 0);
		click(a, R.id.linear_pingLun);
		tapAnimated(a.findViewById(R.id.bt_submit));
		assertEquals(0, server.dream(id).getInt("comments"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_sendMsg).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Tapping a comment row turns the input into a reply whose hint names the author; the sent
	 * reply is stored with that prefix before its text and shows as the newest row.
	 */
	@Test
	public void replyToACommentNamesItsAuthor() throws Exception {
		String id = publish();
		ok(new JSONObject().put("service", "commentCreate").put("dreamId", id).put("content", "好看")
				.put("token", token("13700000002", "阿强")));
		login(ME, "小明");
		WishDetailsActivity a = detail(id, 1);
		row(a, 0).performClick();
		EditText say = (EditText) a.findViewById(R.id.et_say);
		assertEquals("回复阿强:", say.getHint().toString());
		say.setText("谢谢");
		tapAnimated(a.findViewById(R.id.bt_submit));
		waitForToast("回复成功!");
		waitFor(() -> adapter(a).getCount() == 2);
		assertEquals("回复阿强:谢谢", row(a, 0, R.id.tv_say));
	}

	/**
	 * The main screen is set up and sees the wish in its pool, then is paused and stopped while
	 * the detail opens. Cancel in the delete popup keeps the wish; submit deletes it at the server
	 * and finishes the detail. Coming back to the main screen shows an empty pool and its no-wish
	 * toast.
	 */
	@Test
	public void ownerDeletesAnOpenWishAndItLeavesThePool() throws Exception {
		String id = publish();
		login(OWNER, "小红");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainScreenTest.pool(main.get()).getCount() == 1);
		// Pausing and stopping now, then calling restart().resume() later, puts the main screen
		// through the lifecycle it would have behind the detail.
		main.pause().stop();
		WishDetailsActivity a = detail(id, 0);

		// cancel keeps it
		header(a).findViewById(R.id.linear_deleteWish).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		tapAnimated(popup.getContentView().findViewById(R.id.bt_cancel));
		assertFalse(popup.isShowing());
		assertTrue(server.dream(id) != null);

		header(a).findViewById(R.id.linear_deleteWish).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		tapAnimated(popup.getContentView().findViewById(R.id.bt_submit));
		waitForToast("删除成功!");
		assertTrue(a.isFinishing());
		assertNull(server.dream(id));

		main.restart().resume();
		waitForToast("暂时没有相关的心愿哦~");
		assertEquals(0, MainScreenTest.pool(main.get()).getCount());
	}

	/**
	 * External storage is reported mounted, and the MediaPlayer shadow counts each source it is
	 * given and reports a 1000 ms duration. A wish whose video has gone from the server must toast
	 * the load failure on play. A fresh wish downloads and plays once, and a second detail of the
	 * same wish plays again.
	 */
	@Test
	public void videoDownloadsOnTapPlaysAgainAndSaysWhenItIsGone() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[] plays = { 0 }; // each time the player is handed the video
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			plays[0]++;
			return new ShadowMediaPlayer.MediaInfo(1000, -1);
		});
		login(ME, "小明");
		WishDetailsActivity gone = detail(publishVideo(), 0);
		server.reset(); // the video is no longer on the server
		video(gone).mPlayButton.performClick();
		waitForToast("视频加载失败!");

		// reset cleared the server, so the viewer logs in again before a new video wish is
		// published.
		login(ME, "小明");
		String id = publishVideo();
		VideoPlayerContainer2 v = video(detail(id, 0));
		v.mPlayButton.performClick();
		waitFor(() -> v.findViewById(R.id.surfaceView).getVisibility() == View.VISIBLE);
		// Gives the player time to prepare the downloaded file, which is when the provider counts
		// a play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, plays[0]); // one download, one success
		// the wish opened again plays the video it has downloaded
		VideoPlayerContainer2 again = video(detail(id, 0));
		// The second detail of the same wish must show the surface again when play is tapped.
		again.mPlayButton.performClick();
		waitFor(() -> again.findViewById(R.id.surfaceView).getVisibility() == View.VISIBLE);
	}
}
