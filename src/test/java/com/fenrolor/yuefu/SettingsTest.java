/*
 * Exercises the settings screen and the screens it reaches (feedback, the version check with its
 * download, and the web page with its JavaScript bridge) for a logged-in user against the test
 * server. Most tests open SettingActivity through openSettings and act through clicks or list
 * taps. They then drain the main looper and read the next started intent to see where the app
 * went. Logout is checked end to end: the saved token, the stored messages, the chat login and the
 * open activities must all be cleared, and the server is polled until it stops accepting the old
 * token. The update test steps the main looper one task at a time so it can catch the short-lived
 * progress notification.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.melnoro.utils.DownloadService;
import com.melnoro.utils.JsObject;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;
import com.melveren.custom.MyWebView;
import com.nostra13.universalimageloader.core.ImageLoader;

import yuefuserver.YuefuServer;

public class SettingsTest extends AppTest {

	/**
	 * Logs in before opening, because the screen shows the logged-in mobile number in tv_tel.
	 */
	private SettingActivity openSettings() throws Exception {
		login("13800000001", "小明");
		return open(SettingActivity.class);
	}

	/** Taps row n of the settings list (row 0 is the header) and returns what it started. */
	private Intent tapRow(SettingActivity a, int n) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// Positions count the header as row 0, so n is the row as it appears on screen. No row
		// view is passed with the click.
		list.performItemClick(null, n, 0);
		// Runs whatever the click posted to the main looper, so the start is recorded before
		// nextStarted reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted();
	}

	private String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void settingsShowsMobileAndOpensItsScreens() throws Exception {
		SettingActivity a = openSettings();
		assertEquals("13800000001", text(a, R.id.tv_tel));
		click(a, R.id.linear_alterPwd);
		assertEquals(AltPwdActivity.class.getName(), started(nextStarted()));
		click(a, R.id.linear_address);
		assertEquals(ManageDeliveryAddrActivity.class.getName(), started(nextStarted()));
		// Rows 1 and 2 both open WebActivity and differ only in their TITLE and URL extras. Row 3
		// is the version check and row 4 is feedback.
		Intent yhxy = tapRow(a, 1);
		assertEquals(WebActivity.class.getName(), started(yhxy));
		assertEquals("用户协议", yhxy.getStringExtra(WebActivity.TITLE));
		assertEquals(Constant.aboutUs_yhxy, yhxy.getStringExtra(WebActivity.URL));
		Intent ystk = tapRow(a, 2);
		assertEquals("隐私条款", ystk.getStringExtra(WebActivity.TITLE));
		assertEquals(Constant.aboutUs_ystk, ystk.getStringExtra(WebActivity.URL));
		assertEquals(FeedbackActivity.class.getName(), started(tapRow(a, 4)));
	}

	@Test
	public void clearCacheEmptiesImageCacheAndShowsZero() throws Exception {
		SettingActivity a = openSettings();
		// A 4x4 bitmap under a known key gives the memory cache an entry that the clear must
		// remove.
		ImageLoader.getInstance().getMemoryCache().put("logo", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		click(a, R.id.linear_clear);
		// The clear option only asks for confirmation. Pressing the positive button of the latest
		// dialog is what empties the cache.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The size label is recomputed after clearing and must read "0M".
		assertEquals("0M", text(a, R.id.tv_memory));
		assertNull(ImageLoader.getInstance().getMemoryCache().get("logo"));
	}

	@Test
	public void logoutClearsTheSessionAndClosesOtherScreens() throws Exception {
		UserInfo me = login("13800000001", "小明");
		// A stored message and a chat login give logout state to clear beyond the saved token.
		MessageSqlUtils.getInstance(app).insert(new MessageInfo(null, "新心愿", "有人支持了你", "t", "1"));
		// The callback bodies are empty. Only the logged-in state matters, and it is checked to be
		// false after logout.
		EMChatManager.getInstance().login(me.getHxAccount(), me.getHxPassword(), new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Opening another activity before settings lets the test check that logout finishes every
		// open screen, not only its own.
		WebActivity other = open(WebActivity.class);
		SettingActivity a = open(SettingActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// The logout button lives in the adapter's last item, the footer. It is built with getView
		// because it cannot be found by id in the activity.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.bt_submit).performClick();
		assertEquals(LoginActivity.class.getName(), started(nextStarted()));
		assertEquals("", SharePreferencesUtils.getLoginUserInfo(app).getToken());
		ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
		MessageSqlUtils.getInstance(app).queryMessages(messages);
		assertTrue(messages.isEmpty());
		assertFalse(EMChat.getInstance().isLoggedIn());
		assertTrue(other.isFinishing() && a.isFinishing());
		JSONObject wallet = new JSONObject().put("service", "walletInfo").put("token", me.getToken());
		// Polls with the old token until walletInfo answers with a non-zero code.
		waitFor(() -> call(wallet, null).getCode() != 0);
	}

	@Test
	public void logoutTappedTwiceStillLogsOut() throws Exception {
		SettingActivity a = openSettings();
		ListView list = (ListView) a.findViewById(R.id.listView1);
		View exit = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.bt_submit);
		// Two taps in a row must not break logout: the first start is still the login screen, the
		// token is empty and the screen finishes.
		exit.performClick();
		exit.performClick();
		assertEquals(LoginActivity.class.getName(), started(nextStarted()));
		assertEquals("", SharePreferencesUtils.getLoginUserInfo(app).getToken());
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackSendsTheSuggestionWithItsType() throws Exception {
		SettingActivity settings = openSettings();
		FeedbackActivity a = open(FeedbackActivity.class, tapRow(settings, 4));
		// Choosing cb_touSu sets the feedback type, which the server record must carry as 2.
		click(a, R.id.cb_touSu);
		((EditText) a.findViewById(R.id.editText1)).setText("图片加载太慢");
		click(a, R.id.bt_submit);
		// The screen finishes only after the server's reply produces the success toast.
		waitForToast("提交建议成功!");
		assertTrue(a.isFinishing());
		JSONObject record = server.records().get(0);
		assertEquals("图片加载太慢", record.getString("suggest"));
		assertEquals(2, record.getInt("type"));
	}

	@Test
	public void feedbackWithoutTextIsNotSent() throws Exception {
		login("13800000001", "小明");
		FeedbackActivity a = open(FeedbackActivity.class);
		click(a, R.id.bt_submit);
		waitForToast("请输入需要反馈的问题!");
		assertFalse(a.isFinishing());
		// An empty box is refused on the device: the toast shows, the screen stays open and the
		// server records no request.
		assertTrue(server.records().isEmpty());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		SettingActivity a = openSettings();
		// With the installed version equal to the server's, the check shows only a toast and opens
		// no dialog.
		tapRow(a, 3);
		waitForToast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
		// Lowering the installed versionName to 0.9.0 makes the server's version newer, so the
		// check offers a download.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
		SettingActivity a = openSettings();
		tapRow(a, 3);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本,点击下载更新。", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the service start but does not run the service. The test therefore
		// builds DownloadService with that intent and delivers one start command (flags 0, startId
		// 1).
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		// run the main looper one message at a time, to see the progress notification before it goes
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Notification progress = null;
		Intent install = null;
		// The loop stops at the first activity start (the installer) or after 10 s of wall time.
		// When the looper is idle it sleeps 10 ms and waits for more posted work.
		long end = System.currentTimeMillis() + 10000;
		while ((install = nextStarted()) == null && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
			// Keeps only the first notification seen, which is the progress one. It must be gone
			// again by the time install is offered.
			if (progress == null && !shadowOf(nm).getAllNotifications().isEmpty()) {
				progress = shadowOf(nm).getAllNotifications().get(0);
			}
		}
		assertNotNull(progress);
		assertEquals(R.layout.notification_version, progress.contentView.getLayoutId());
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The apk is saved under the external storage root with a fixed file name.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "约付.apk"), apk);
		// The file on disk must have the same length as the apk resource the server serves,
		// showing the whole download was written.
		assertEquals(YuefuServer.class.getResourceAsStream("/yuefuserver/yuefu.apk").readAllBytes().length, apk.length());
	}

	@Test
	public void webPageShowsExtrasAndItsBridgeWorks() throws Exception {
		login("13800000001", "小明");
		Intent intent = new Intent(app, WebActivity.class);
		intent.putExtra(WebActivity.TITLE, app.getString(R.string.me));
		intent.putExtra(WebActivity.SUB_TITLE, "编辑");
		// tab4 is a page of the app's own site, so this page gets the jsObject bridge. The next
		// test loads another site and gets none.
		intent.putExtra(WebActivity.URL, Constant.tab4);
		// SHOW_LEFT false hides the back area, which is checked as GONE below.
		intent.putExtra(WebActivity.SHOW_LEFT, false);
		WebActivity a = open(WebActivity.class, intent);
		assertEquals(app.getString(R.string.me), text(a, R.id.tv_middleTitle));
		assertEquals("编辑", text(a, R.id.tv_rightTitle));
		assertEquals(View.GONE, a.findViewById(R.id.linear_left).getVisibility());
		MyWebView web = (MyWebView) a.findViewById(R.id.myWebView1);
		assertEquals(Constant.tab4, shadowOf(web).getLastLoadedUrl());
		click(a, R.id.image_right);
		assertEquals(SettingActivity.class.getName(), started(nextStarted()));

		// Calls the object registered on the web view under "jsObject" directly, as the page's
		// script would.
		JsObject js = (JsObject) shadowOf(web).getJavascriptInterface("jsObject");
		js.nativePushView("心愿", "wish.html");
		Intent pushed = nextStarted();
		assertEquals(WebActivity.class.getName(), started(pushed));
		assertEquals("心愿", pushed.getStringExtra(WebActivity.TITLE));
		// nativePushView turns the relative page name into a full URL that ends in /wish.html.
		assertTrue(pushed.getStringExtra(WebActivity.URL).endsWith("/wish.html"));
		// the pushed page of the site has the bridge too, and closes itself through it
		WebActivity page = open(WebActivity.class, pushed);
		((JsObject) shadowOf((MyWebView) page.findViewById(R.id.myWebView1)).getJavascriptInterface("jsObject")).finish();
		assertTrue(page.isFinishing());
		js.showShare("悦福", "来看看我的心愿", "http://m.example/1");
		// showShare starts a chooser. The share intent itself is the chooser's EXTRA_INTENT, with
		// the text and the link joined by one space.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("来看看我的心愿 http://m.example/1", share.getStringExtra(Intent.EXTRA_TEXT));
		// Calling getMessage with a mobile number and a password starts MainActivity and finishes
		// this page.
		js.getMessage("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), started(nextStarted()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void webPageDefaultsAndLinksWithNoBridgeForAnotherSite() throws Exception {
		login("13800000001", "小明");
		WebActivity a = open(WebActivity.class);
		MyWebView web = (MyWebView) a.findViewById(R.id.myWebView1);
		// Without a URL extra the page falls back to this address, shows the back area and hides
		// the right image.
		assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_left).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.image_right).getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calling the client by hand stands for a finished page load, after which the loading
		// overlay is hidden.
		client.onPageFinished(web, "http://www.baidu.com");
		assertEquals(View.GONE, a.findViewById(R.id.linear_dialog).getVisibility());
		// A tel: link is not loaded in the page but handed out as an ACTION_VIEW start.
		client.shouldOverrideUrlLoading(web, "tel:10086");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		client.shouldOverrideUrlLoading(web, Constant.tab1);
		assertEquals(Constant.tab1, shadowOf(web).getLastLoadedUrl());
		// a page from elsewhere gets no bridge to the app
		assertNull(shadowOf(web).getJavascriptInterface("jsObject"));
	}

	@Test
	public void webLinksWithCommonWordsLoadInThePageAndAStoreLinkWithoutAStoreStaysThere() throws Exception {
		login("13800000001", "小明");
		WebActivity a = open(WebActivity.class);
		MyWebView web = (MyWebView) a.findViewById(R.id.myWebView1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A query string or a fragment does not stop a site link from loading in place, and
		// neither link starts an activity.
		for (String url : new String[] { Constant.tab1 + "?from=online", Constant.tab4 + "#fb" }) {
			client.shouldOverrideUrlLoading(web, url);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
		}
		assertNull(nextStarted());
		// With checkActivities(true), a start that no activity can handle throws, as on a device
		// with no store app. The market link must then leave the page on its last URL and keep it
		// open.
		shadowOf(app).checkActivities(true);
		client.shouldOverrideUrlLoading(web, "market://details?id=com.fenrolor.yuefu");
		assertEquals(Constant.tab4 + "#fb", shadowOf(web).getLastLoadedUrl());
		assertFalse(a.isFinishing());
	}
}
