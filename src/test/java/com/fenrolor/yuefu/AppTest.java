package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.http.HttpUtils_2;
import com.drasalin.upload.MultiUpload;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.IUserInfo;
import com.melnoro.yuefu.bean.UserInfo;

import yuefuserver.YuefuServer;

/** What the job tests share: the server, logging a user in, opening screens and waiting for the network. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	/**
	 * JUnit makes a new instance per test method, so these run again for every test.
	 */
	protected final YuefuServer server = YuefuServer.start();
	protected final Application app = RuntimeEnvironment.getApplication();

	/** The device's gallery (MediaStore images) that ImageListActivity reads, holding the pictures a test puts there. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static and shared across tests; gallery() replaces the contents each time.
		 */
		static final List<File> photos = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Uri, projection, selection and sort are ignored: every query answers all photos,
			// with ids counting from 1.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < photos.size(); i++) {
				c.addRow(new Object[] { i + 1, photos.get(i).getAbsolutePath() });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts these pictures, and only these, in the device's gallery. */
	protected void gallery(File... pictures) {
		Gallery.photos.clear();
		Gallery.photos.addAll(Arrays.asList(pictures));
		// Registered under the MediaStore authority, so the app's image queries reach this
		// provider.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * The app caches the logged-in user in a static field that outlives each test's application: start logged out. The
	 * cache is read again at once, as a screen left over from an earlier test holds the same object and may still run.
	 */
	@Before
	public void forgetCachedLogin() {
		SharePreferencesUtils.getLoginUserInfo(app).setId(null);
		SharePreferencesUtils.getLoginUserInfo(app);
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	protected void waitFor(Callable<Boolean> condition) {
		// The condition gets up to 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// Checked right after idling, so a condition already met by queued tasks returns
				// without sleeping.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which the catch below doesn't wrap.
					fail("timed out");
				}
				// The pause lets answers arrive on other threads before the next idle.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the condition or the sleep surface as RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/** A finger's pull down from the list's top, past the pull header's ready height: an XListView refreshes. */
	protected static void pullDown(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Calls a backend service through the app's own HTTP client and parser. */
	protected BeanBase call(JSONObject api, String className) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("api", api.toString()));
		// The api JSON goes as the form field "api". className tells the parser what data to
		// build, and may be null.
		return JsonParser.parse(new HttpUtils_2().invokePost(Constant.server, list), className);
	}

	/** Sends the api and the files (file to its part name) through the app's MultiUpload, as its screens do; answers the response. */
	protected String upload(JSONObject api, Map<File, String> files) {
		List<NameValuePair> texts = new ArrayList<NameValuePair>();
		texts.add(new BasicNameValuePair("api", api.toString()));
		// A one-slot holder the callback can write; null until one of the callbacks runs.
		String[] answer = new String[1];
		new MultiUpload(Constant.server, new MultiUpload.IuploadProgress() {
			public void uploadSuccess(String response) {
				answer[0] = response;
			}

			public void uploadProgress(int progress) {
			}

			public void connectTimeOut() {
				// An empty answer marks a timeout, so the wait ends and the test fails below.
				answer[0] = "";
			}
		}).upload(texts, files);
		waitFor(() -> answer[0] != null);
		if (answer[0].isEmpty()) {
			fail("upload timed out");
		}
		return answer[0];
	}

	/**
	 * Publishes a wish of the product with one small picture, as PublishWishActivity uploads it (dreamCreate), for the
	 * user of the token (the app's login stays as it is); repay may be null. Answers the new wish's id.
	 */
	protected String publish(String token, String productId, String desc, String repay) throws Exception {
		File photo = File.createTempFile("wish", ".jpg");
		photo.deleteOnExit();
		// Three bytes, not a real JPEG.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		return publish(token, productId, desc, repay, photo);
	}

	/** The same, with the given picture or video as the wish's media. */
	protected String publish(String token, String productId, String desc, String repay, File media) throws Exception {
		Map<File, String> files = new HashMap<File, String>();
		files.put(media, "files");
		String answer = upload(new JSONObject().put("service", "dreamCreate").put("action", "1").put("productId", productId)
				.put("token", token).put("form", new JSONObject().put("desc", desc).putOpt("repay", repay)), files);
		JSONObject r = new JSONObject(answer);
		// The raw response is the message if the code isn't 0.
		assertEquals(answer, 0, r.getInt("code"));
		return r.getJSONObject("data").getString("dreamId");
	}

	/** A small JPEG picture in the app's cache folder. */
	protected File picture(String name) throws Exception {
		File f = new File(app.getCacheDir(), name + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Creates an account on the server and logs it in as the app does (userLogin, then SharePreferencesUtils). */
	protected UserInfo login(String mobile, String nickName) throws Exception {
		// An existing account keeps its password; a new one gets 123456.
		if (server.user(mobile) == null) {
			server.addUser(mobile, "123456", nickName, "f");
		}
		BeanBase b = call(new JSONObject().put("service", "userLogin").put("mobile", mobile).put("passwd", "123456"),
				IUserInfo.class.getName());
		assertEquals(b.getMessage(), 0, b.getCode().intValue());
		UserInfo user = ((IUserInfo) b.getData()).getUserInfo();
		SharePreferencesUtils.setLoginUserInfo(app, user);
		forgetCachedLogin();
		return user;
	}

	protected <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(app, c));
	}

	protected Intent nextStarted() {
		// Read from the application, so it catches starts from any activity. Each call takes one
		// intent off the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Runs work the click posted. Network answers still need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
