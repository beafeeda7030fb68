/*
 * Static helpers shared across screens: title bar setup, toasts and a single loading dialog, input
 * filters, image display and file preparation, navigation intents, server requests, and date
 * formatting. Shared static state is the application context, a weak list of activities, the
 * loading dialog and one MediaPlayer. setContext must run before disPlay or the video download,
 * because both use the stored context. Each request wraps a JSONObject in an "api" form field
 * posted to Constant.server, and its callbacks show toasts, hide the dialog, or start result
 * screens. The date helpers all parse their input through toMillis.
 */
package com.melnoro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.http.AsynImageLoader;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.multidownload.Downloader;
import com.drasalin.multidownload.DownloaderManager;
import com.drasalin.utils.Utils;
import com.fenrolor.yuefu.Constant;
import com.fenrolor.yuefu.MyListViewActivity;
import com.fenrolor.yuefu.PublishWishEntranceActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.RegisterActivity;
import com.fenrolor.yuefu.ScanBigImageActivity;
import com.fenrolor.yuefu.SupportDreamFailedActivity;
import com.fenrolor.yuefu.SupportDreamSuccessActivity;
import com.fenrolor.yuefu.SupportWishActivity;
import com.fenrolor.yuefu.WebActivity;
import com.fenrolor.yuefu.WishDetailsActivity;
import com.fenrolor.yuefu.WishDetailsCustomActivity;
import com.fenrolor.yuefu.view.PopupWindowDelMsg;
import com.fenrolor.yuefu.view.PopupWindowSendMsg;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.OrderInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.bean.WalletInfo;
import com.melnoro.yuefu.dialog.DataDownLoading;
import com.melnoro.yuefu.dialog.HuiBaoDialog;
import com.melveren.yuefu.photo.VideoPlayerContainer2;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具方法:标题栏、提示、图片、支付、心愿评论/删除、日期等
 */
public class MultiUtils {

	/**
	 * Application context stored by setContext and used by disPlay and fillVideoPlayerContainer2;
	 * it stays null until setContext is called.
	 */
	private static Context context;
	/**
	 * Weak references let finished activities be garbage-collected while they are still listed;
	 * clearOtherActivities empties the list.
	 */
	private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	/**
	 * The single loading dialog currently tracked, or null after it is dismissed.
	 */
	private static DataDownLoading dataDownLoading;
	/**
	 * One MediaPlayer shared by all callers of getMediaPlayer.
	 */
	private static MediaPlayer mediaPlayer;
	private static String shuaiXuanUrl;

	/** iniBg 生成的背景,bgToNull 时回收 */
	private static class BgDrawable extends BitmapDrawable {
		BgDrawable(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}
	}

	public static void setContext(Context c) {
		// Only the application context is kept, so this static field does not hold an Activity.
		context = c.getApplicationContext();
	}

	public static void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭除 keep 以外的所有界面 */
	public static void clearOtherActivities(Activity keep) {
		// Finishes every tracked activity that is still alive, is not keep, and is not already
		// finishing. The list is then cleared, so keep is no longer tracked either.
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null && a != keep && !a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}

	// ---------------- 标题栏 ----------------

	public static void iniActionBar(Activity a, View parent, boolean useLayoutBackground, boolean showLeft, boolean showDel,
			String middleTitle, String rightTitle, View.OnClickListener rightTitleListener) {
		// Overload with no left title and no right image.
		iniActionBar(a, parent, useLayoutBackground, showLeft, showDel, null, middleTitle, rightTitle, rightTitleListener, null, null);
	}

	public static void iniActionBar(Activity a, View parent, boolean useLayoutBackground, boolean showLeft, boolean showDel,
			String leftTitle, String middleTitle, String rightTitle, View.OnClickListener rightTitleListener) {
		// Overload with no right image.
		iniActionBar(a, parent, useLayoutBackground, showLeft, showDel, leftTitle, middleTitle, rightTitle, rightTitleListener, null, null);
	}

	public static void iniActionBar(Activity a, View parent, boolean useLayoutBackground, boolean showLeft, boolean showDel,
			String middleTitle, String rightTitle, View.OnClickListener rightTitleListener, Integer rightImage,
			View.OnClickListener rightImageListener) {
		// Overload with no left title.
		iniActionBar(a, parent, useLayoutBackground, showLeft, showDel, null, middleTitle, rightTitle, rightTitleListener, rightImage,
				rightImageListener);
	}

	/**
	 * @param useLayoutBackground true:标题栏使用布局中的背景; false:透明(全屏背景的界面)
	 * @param showDel 左边显示关闭(X)而不是返回箭头
	 */
	public static void iniActionBar(final Activity a, View parent, boolean useLayoutBackground, boolean showLeft, boolean showDel,
			String leftTitle, String middleTitle, String rightTitle, View.OnClickListener rightTitleListener,
			Integer rightImage, View.OnClickListener rightImageListener) {
		View linear_actionbar = parent.findViewById(R.id.linear_actionbar);
		// When there is no back button, no titles and no right image, the whole bar is hidden and
		// nothing else is bound.
		if (!showLeft && middleTitle == null && rightTitle == null && rightImage == null) {
			// 嵌在其它界面中,由宿主显示标题栏
			linear_actionbar.setVisibility(View.GONE);
			return;
		}
		if (!useLayoutBackground) {
			linear_actionbar.setBackgroundColor(Color.TRANSPARENT);
		}
		// The same finish listener goes on both the left container and its arrow image, so tapping
		// either one closes the screen.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.finish();
			}
		};
		View linear_left = parent.findViewById(R.id.linear_left);
		linear_left.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		linear_left.setOnClickListener(back);
		ImageView image_left = (ImageView) parent.findViewById(R.id.image_left);
		// The icon is the close icon when showDel is true; otherwise it is the arrow variant with
		// a title when leftTitle is given, and the plain arrow when it is not.
		image_left.setImageResource(showDel ? R.drawable.selector_bt_close
				: leftTitle != null ? R.drawable.selector_bt_arrow_left_havetitle : R.drawable.selector_bt_arrow_left);
		image_left.setOnClickListener(back);
		TextView tv_LeftTitle = (TextView) parent.findViewById(R.id.tv_LeftTitle);
		// The text is leftTitle when given; otherwise it is "关闭" with showDel or "返回" without.
		tv_LeftTitle.setText(leftTitle != null ? leftTitle : showDel ? "关闭" : "返回");
		((TextView) parent.findViewById(R.id.tv_middleTitle)).setText(middleTitle);
		TextView tv_rightTitle = (TextView) parent.findViewById(R.id.tv_rightTitle);
		tv_rightTitle.setVisibility(rightTitle == null ? View.GONE : View.VISIBLE);
		tv_rightTitle.setText(rightTitle);
		tv_rightTitle.setOnClickListener(rightTitleListener);
		final ImageView image_right = (ImageView) parent.findViewById(R.id.image_right);
		image_right.setVisibility(rightImage == null ? View.GONE : View.VISIBLE);
		if (rightImage != null) {
			image_right.setImageResource(rightImage);
			// With no separate text listener, or the same one, tapping the right text performs the
			// icon's click, which replaces the listener set just above.
			if (rightTitleListener == null || rightTitleListener == rightImageListener) {
				// 图标旁的字与图标是同一个按钮
				tv_rightTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						image_right.performClick();
					}
				});
			}
		}
		// This is set even when no image is shown, in which case the listener is attached to a
		// hidden view.
		image_right.setOnClickListener(rightImageListener);
	}

	// ---------------- 提示、输入 ----------------

	public static void put(JSONObject json, String key, Object value) {
		// JSONException is logged and swallowed, so callers can chain puts without a try block.
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context ctx, String msg) {
		// A null message shows nothing, including a null server message from a failed response.
		if (msg != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showDataDownLoading(Context ctx) {
		// A new dialog is created only when none is showing, so repeated calls while one is
		// visible do nothing.
		if (dataDownLoading == null || !dataDownLoading.isShowing()) {
			dataDownLoading = new DataDownLoading(ctx, R.style.MyDialog);
			dataDownLoading.show();
		}
	}

	public static void dismissDataDownLoading(Context ctx) {
		// Exceptions from dismiss are caught, and the field is always cleared, so the next show
		// starts fresh.
		try {
			if (dataDownLoading != null && dataDownLoading.isShowing()) {
				dataDownLoading.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataDownLoading = null;
	}

	public static void hideSoftInputFromWindow(View v, Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 按钮点击的缩放动画,结束后回调 */
	public static void scale08(Context ctx, View v, final CallBackAnimation callBack) {
		// The callback runs only when the animation ends and must not be null.
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.scale08);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				callBack.animationFinished();
			}
		});
		v.startAnimation(animation);
	}

	public static void setDrawableLeft(TextView tv, int width, int height, int padding, Context ctx, int res) {
		setDrawableLeft2right(tv, width, height, padding, ctx, res, 0);
	}

	public static void setDrawableLeft2right(TextView tv, int width, int height, int padding, Context ctx, int left,
			int right) {
		Utils utils = Utils.getInstance();
		Drawable dLeft = ctx.getResources().getDrawable(left);
		// The left drawable's bounds come from getSpecificDP for width and height. The right
		// drawable reuses those bounds, so both are the same size.
		dLeft.setBounds(0, 0, utils.getSpecificDP(width, ctx), utils.getSpecificDP(height, ctx));
		Drawable dRight = null;
		// A resource id of 0 means there is no right drawable.
		if (right != 0) {
			dRight = ctx.getResources().getDrawable(right);
			dRight.setBounds(dLeft.getBounds());
		}
		tv.setCompoundDrawables(dLeft, null, dRight, null);
		tv.setCompoundDrawablePadding(utils.getSpecificDP(padding, ctx));
	}

	/** 昵称:最多10个字,只能是中文、字母、数字、下划线 */
	public static void setNickName(EditText et) {
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source.subSequence(start, end).toString().matches("[\\u4e00-\\u9fa5\\w]*") ? null : "";
			}
		} });
	}

	public static void setInputLength(EditText et, int length) {
		// This replaces every filter on the field, including those set by setNickName.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public static boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits that start with 1 followed by 3–9: "13800000000" passes and
		// "12800000000" fails. mobile must not be null.
		return mobile.matches("1[3-9]\\d{9}");
	}

	// ---------------- 图片 ----------------

	public static void disPlay(ImageView iv, String uri, ImageSize size, int defaultRes) {
		// A defaultRes of 0 keeps whatever default the ImageSize already holds.
		if (defaultRes != 0) {
			size.setDefaultImageResourceId(defaultRes);
		}
		AsynImageLoader.getInstance(context).loadImage(uri, size, iv);
	}

	public static void disPlay(ImageView iv, PhotoInfo photoInfo, int defaultRes) {
		// path_file is preferred, and path_absolute is used only when it is empty.
		String uri = TextUtils.isEmpty(photoInfo.getPath_file()) ? photoInfo.getPath_absolute() : photoInfo.getPath_file();
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// A positive layout width is a fixed pixel size. MATCH_PARENT, WRAP_CONTENT or missing
		// params fall back to the screen width. The request is always square.
		int width = lp != null && lp.width > 0 ? lp.width : Utils.getInstance().getDisplayMetrics(iv.getContext()).widthPixels;
		disPlay(iv, uri, new ImageSize(width, width), defaultRes);
	}

	public static BitmapFactory.Options getOption() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, at the cost of alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	private static void disPlayDp(ImageView iv, String url, int dp, int defaultRes) {
		// The value getSpecificDP returns for dp is used as both the width and the height of the
		// request.
		int px = Utils.getInstance().getSpecificDP(dp, iv.getContext());
		disPlay(iv, url, new ImageSize(px, px), defaultRes);
	}

	public static void getSmallUserLogo(ImageView iv, String url) {
		disPlayDp(iv, url, 50, R.drawable.default_user_bg);
	}

	public static void getBigUserLogo(ImageView iv, String url) {
		disPlayDp(iv, url, 100, R.drawable.default_user_bg);
	}

	public static void getSmallProduct(ImageView iv, String url) {
		disPlayDp(iv, url, 80, R.drawable.default_image_bg);
	}

	/** 全屏背景图(登录、注册等) */
	public static void iniBg(View v, Context ctx) {
		DisplayMetrics metrics = Utils.getInstance().getDisplayMetrics(ctx);
		// The background is decoded at the screen size and wrapped in BgDrawable, so bgToNull can
		// later recycle it.
		Bitmap bitmap = Utils.getAvailableBitmapById(ctx.getResources(), metrics.widthPixels, metrics.heightPixels,
				R.drawable.welcome_background);
		v.setBackgroundDrawable(new BgDrawable(ctx.getResources(), bitmap));
	}

	public static void bgToNull(View v) {
		Drawable background = v.getBackground();
		// The background is detached before its bitmap is recycled, so the view never draws a
		// recycled bitmap.
		v.setBackgroundDrawable(null);
		if (background instanceof BgDrawable && ((BgDrawable) background).getBitmap() != null) {
			((BgDrawable) background).getBitmap().recycle();
		}
	}

	public static Bitmap takeScreenShot(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Before layout the decor view can be 0x0, and createBitmap rejects zero dimensions, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** target 为空:截取当前界面(变暗)作为回报列表的背景;否则把它设为 target 的背景 */
	public static void iniBgHuiBao(View target, Context ctx) {
		UserInfo userInfo = SharePreferencesUtils.getLoginUserInfo(ctx);
		if (target == null) {
			// When target is null, ctx must be an Activity. The screenshot is darkened with
			// 0x99000000, black at alpha 0x99, and kept on the login UserInfo.
			Bitmap bitmap = takeScreenShot((Activity) ctx);
			new Canvas(bitmap).drawColor(0x99000000);
			// A SoftReference lets the screenshot be reclaimed under memory pressure; if it is
			// gone, the later call sets a BitmapDrawable with a null bitmap.
			userInfo.setBlurHuiBaoList(new SoftReference<Bitmap>(bitmap));
		} else {
			SoftReference<Bitmap> blur = userInfo.getBlurHuiBaoList();
			target.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), blur == null ? null : blur.get()));
		}
	}

	public static void showHuiBaoDes(final Context ctx, View anchor) {
		anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HuiBaoDialog(ctx, R.style.MyDialog).show();
			}
		});
	}

	// ---------------- 文件 ----------------

	private static File saveJpeg(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Written as JPEG at quality 85. The file is returned whether or not the write
			// succeeded.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static File createFile(Bitmap bitmap) {
		// The file goes into the external storage root under a millisecond-stamped name.
		return saveJpeg(bitmap, new File(Environment.getExternalStorageDirectory(), "yuefuIcon"
				+ System.currentTimeMillis() + ".jpg"));
	}

	/** 上传前处理:图片压缩到一个新的临时文件,其它文件(视频)原样上传 */
	public static File handleFile(Context ctx, String absolutePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);
		// A bounds-only decode that yields no width means the file is not a decodable image, such
		// as a video, so the original file is returned as is.
		if (options.outWidth <= 0) {
			return new File(absolutePath);
		}
		// The sample is the longer side divided by 1280, at least 1. A 4000x3000 photo gives 3,
		// which BitmapFactory may lower to a power of two (2), decoding at 2000x1500.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, options);
		// The compressed copy goes to the app cache directory under a nanosecond-stamped name, and
		// the decoded bitmap is recycled once it has been written.
		File file = saveJpeg(bitmap, new File(ctx.getCacheDir(), "yuefu" + System.nanoTime() + ".jpg"));
		bitmap.recycle();
		return file;
	}

	// ---------------- 界面跳转 ----------------

	public static void toWishDetailsActivity(Context ctx, DreamInfo dreamInfo) {
		// A productType of "custom" opens the custom detail screen. Both screens receive the
		// DreamInfo under the WishDetailsActivity.Extra_dreamInfo key.
		Intent intent = new Intent(ctx, "custom".equals(dreamInfo.getProductType()) ? WishDetailsCustomActivity.class
				: WishDetailsActivity.class);
		intent.putExtra(WishDetailsActivity.Extra_dreamInfo, dreamInfo);
		ctx.startActivity(intent);
	}

	public static void ScanBigImageActivity(Context ctx, ArrayList<PhotoInfo> photos, int position, boolean onlyScan,
			String backActivity) {
		Intent intent = new Intent(ctx, ScanBigImageActivity.class);
		intent.putExtra("selectedPhotos", photos);
		intent.putExtra("selectedPosition", position);
		intent.putExtra(ScanBigImageActivity.OnlyScan, onlyScan);
		intent.putExtra(ScanBigImageActivity.CurrentActivity, backActivity);
		ctx.startActivity(intent);
	}

	private static void toWeb(Context ctx, String title, String url) {
		Intent intent = new Intent(ctx, WebActivity.class);
		intent.putExtra(WebActivity.TITLE, title);
		intent.putExtra(WebActivity.URL, url);
		ctx.startActivity(intent);
	}

	/** 用户协议 */
	public static void toYhxy(Context ctx) {
		toWeb(ctx, "用户协议", Constant.aboutUs_yhxy);
	}

	/** 隐私条款 */
	public static void toYstk(Context ctx) {
		toWeb(ctx, "隐私条款", Constant.aboutUs_ystk);
	}

	public static void toRegister(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("showDelete", true);
		intent.putExtra("title", "注册");
		intent.putExtra("subTitle", "登录");
		// RegisterActivity receives the close-button flag, the titles and Constant.register as its
		// page.
		intent.putExtra("url", Constant.register);
		activity.startActivity(intent);
	}

	/** 没有发布过心愿时,提示去发布 */
	public static void publishWish(final Context ctx, TextView tv_message, FrameLayout frame) {
		tv_message.setText("你还没有发布心愿,点击发布一个吧~");
		tv_message.setClickable(true);
		tv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ctx must be an Activity, because the transition override is called on it.
				ctx.startActivity(new Intent(ctx, PublishWishEntranceActivity.class));
				((Activity) ctx).overridePendingTransition(R.anim.menushow, 0);
			}
		});
	}

	/** 分享:交给系统的分享面板 */
	public static void showShare(Context ctx, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text and the URL are sent together in EXTRA_TEXT, separated by one space, and the
		// system chooser is shown.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		ctx.startActivity(Intent.createChooser(intent, "分享到"));
	}

	// ---------------- 服务端请求 ----------------

	private static void post(JSONObject json, AsynJsonLoader.JsonCallback callback) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The whole request JSON is sent as a string in a single form field named "api".
		list.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, callback);
	}

	/** 查询钱包(余额、优惠券) */
	public static void requestMoney(final Context ctx, final CallBackWallet callBack) {
		UserInfo userInfo = SharePreferencesUtils.getLoginUserInfo(ctx);
		JSONObject json = new JSONObject();
		put(json, "service", "walletInfo");
		put(json, "id", userInfo.getId());
		put(json, "token", userInfo.getToken());
		// walletInfo with action 0 queries the wallet. The callback runs only for code 0 with data
		// present; any other response shows the server message.
		put(json, "action", 0);// 0=查询
		post(json, new AsynJsonLoader.JsonCallback() {
			@Override
			public void restart() {
				showToast(ctx, "网络异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result, WalletInfo.class.getName());
				if (beanBase.getCode() == 0 && beanBase.getData() != null) {
					callBack.getWalletInfo((WalletInfo) beanBase.getData());
				} else {
					showToast(ctx, beanBase.getMessage());
				}
			}
		});
	}

	/** 钱包余额支付 */
	public static void yuefuPay(final Context ctx, final View clicked, final OrderInfo orderInfo, UserInfo userInfo) {
		if (clicked != null) {
			// The clicked view stays unclickable until a response or a network error; done()
			// restores it and hides the dialog on both paths.
			clicked.setClickable(false);
		}
		showDataDownLoading(ctx);
		// The order is marked as paid from the wallet before the request is sent.
		orderInfo.setUsingYuefu(true);
		JSONObject json = new JSONObject();
		put(json, "service", "walletInfo");
		put(json, "id", userInfo.getId());
		put(json, "token", userInfo.getToken());
		put(json, "action", 2);// 2=支付
		put(json, "orderId", orderInfo.getPayOrderId());
		put(json, "money", Double.valueOf(orderInfo.getPayMoney()).doubleValue());
		post(json, new AsynJsonLoader.JsonCallback() {
			@Override
			public void restart() {
				done();
				showToast(ctx, "网络异常!");
			}

			@Override
			public void parseJson(String result) {
				done();
				BeanBase beanBase = JsonParser.parse(result, null);
				if (beanBase.getCode() == 0) {
					showToast(ctx, "支付成功!");
					// Code 0 opens the success screen, and any other code opens the failure
					// screen; in both cases the server message or a success toast is shown first.
					paySuccess(ctx, orderInfo);
				} else {
					showToast(ctx, beanBase.getMessage());
					payFailed(ctx, orderInfo);
				}
			}

			private void done() {
				dismissDataDownLoading(ctx);
				if (clicked != null) {
					clicked.setClickable(true);
				}
			}
		});
	}

	private static Intent payResultIntent(Context ctx, Class<?> cls, OrderInfo orderInfo) {
		Intent intent = new Intent(ctx, cls);
		intent.putExtra("subject", orderInfo.getPayProductName());
		intent.putExtra("out_trade_no", orderInfo.getPayOrderId());
		intent.putExtra("body", orderInfo.getPayDreamDesc());
		intent.putExtra("total_fee", orderInfo.getPayMoney());
		intent.putExtra("dreamId", orderInfo.getPayDreamId());
		// Order fields go in as separate extras and also as the whole OrderInfo under its class
		// name.
		intent.putExtra(OrderInfo.class.getName(), orderInfo);
		return intent;
	}

	public static void paySuccess(Context ctx, OrderInfo orderInfo) {
		// ctx must be an Activity, because the current screen is finished once the success screen
		// starts.
		ctx.startActivity(payResultIntent(ctx, SupportDreamSuccessActivity.class, orderInfo));
		((Activity) ctx).finish();
	}

	public static void payFailed(Context ctx, OrderInfo orderInfo) {
		ctx.startActivity(payResultIntent(ctx, SupportDreamFailedActivity.class, orderInfo));
		// The current screen is kept open only when it is SupportWishActivity; any other caller is
		// finished.
		if (!(ctx instanceof SupportWishActivity)) {
			((Activity) ctx).finish();
		}
	}

	/** 心愿详情底部"评论":显示输入框,发送评论后刷新列表 */
	public static void iniPingLun(final Context ctx, final View parent, final View footer, final ListView listView) {
		footer.findViewById(R.id.linear_pingLun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the input popup is open, the footer's comment/support row is swapped for
				// the send row, and dismiss swaps them back.
				footer.findViewById(R.id.linear_pingLun2support).setVisibility(View.GONE);
				footer.findViewById(R.id.linear_sendMsg).setVisibility(View.VISIBLE);
				PopupWindowSendMsg.showPop(ctx, parent, null, listView, null, new PopupWindowSendMsg.IPop() {
					@Override
					public void dismiss() {
						footer.findViewById(R.id.linear_pingLun2support).setVisibility(View.VISIBLE);
						footer.findViewById(R.id.linear_sendMsg).setVisibility(View.GONE);
					}

					@Override
					public void click(String s) {
						JSONObject json = new JSONObject();
						put(json, "service", "commentCreate");
						// ctx must be a WishDetailsActivity or a WishDetailsCustomActivity; the
						// dream id is read from whichever one it is.
						put(json, "dreamId", ctx instanceof WishDetailsActivity ? ((WishDetailsActivity) ctx).getDreamId()
								: ((WishDetailsCustomActivity) ctx).getDreamId());
						put(json, "content", s);
						put(json, "token", SharePreferencesUtils.getLoginUserInfo(ctx).getToken());
						post(json, new AsynJsonLoader.JsonCallback() {
							@Override
							public void restart() {
								showToast(ctx, "网络异常!");
							}

							@Override
							public void parseJson(String result) {
								BeanBase beanBase = JsonParser.parse(result, null);
								if (beanBase.getCode() == 0) {
									showToast(ctx, "评论成功!");
									// ctx is also treated as a MyListViewActivity. Resetting it to
									// page 1 and requesting data reloads the list from the start,
									// so the new comment appears.
									MyListViewActivity activity = (MyListViewActivity) ctx;
									activity.currentPage = 1;
									activity.requestData();
								} else {
									showToast(ctx, beanBase.getMessage());
								}
							}
						});
					}
				});
			}
		});
	}

	/** 自己发布、还在进行中的心愿可以删除 */
	public static void iniDeleteWish(final View parent, View header, final Context ctx, final DreamInfo dreamInfo) {
		header.findViewById(R.id.linear_deleteWish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowDelMsg.showPop(ctx, parent, new PopupWindowDelMsg.IPopDel() {
					@Override
					public void delete() {
						JSONObject json = new JSONObject();
						put(json, "service", "dreamCreate");
						// dreamCreate with action "2" deletes the wish; here the action is sent as
						// a string. On success the current screen is finished.
						put(json, "action", "2");// 2=删除
						put(json, "id", dreamInfo.getId());
						put(json, "token", SharePreferencesUtils.getLoginUserInfo(ctx).getToken());
						showDataDownLoading(ctx);
						post(json, new AsynJsonLoader.JsonCallback() {
							@Override
							public void restart() {
								dismissDataDownLoading(ctx);
								showToast(ctx, "网络异常!");
							}

							@Override
							public void parseJson(String result) {
								dismissDataDownLoading(ctx);
								BeanBase beanBase = JsonParser.parse(result, null);
								if (beanBase.getCode() == 0) {
									showToast(ctx, "删除成功!");
									((Activity) ctx).finish();
								} else {
									showToast(ctx, beanBase.getMessage());
								}
							}
						});
					}

					@Override
					public void noDelete() {
					}
				});
			}
		});
	}

	/** 详情加载后用新的心愿信息重新绑定删除 */
	public static void updateDeleteWish(View parent, View header, Context ctx, DreamInfo dreamInfo) {
		// Rebinding works because setOnClickListener replaces the listener that captured the old
		// DreamInfo.
		iniDeleteWish(parent, header, ctx, dreamInfo);
	}

	/** 心愿的封面:有视频时点击下载后播放,否则显示图片 */
	public static void fillVideoPlayerContainer2(final VideoPlayerContainer2 container, DreamInfo dreamInfo) {
		final String mediaPath = dreamInfo.getMediaPath();
		String cover = dreamInfo.getPhotoPath();
		// When there is no photoPath, the first entry of imgPaths becomes the cover.
		if (TextUtils.isEmpty(cover) && dreamInfo.getImgPaths() != null && dreamInfo.getImgPaths().size() > 0) {
			cover = dreamInfo.getImgPaths().get(0);
		}
		if (!TextUtils.isEmpty(mediaPath)) {
			container.showVideo(null, cover, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The video is downloaded only on tap, through the stored application context,
					// and the downloaded file is then set as the play path.
					DownloaderManager.getInstance(context).download(mediaPath, context.getString(R.string.app_name),
							new Downloader.IDownloadProgress() {
								@Override
								public void downloadProgress(int currentSize, int allSize) {
									// Multiplying as a long avoids int overflow above about 21
									// million bytes: 50,000,000 of 100,000,000 gives 50. A total
									// of 0 shows 0 instead of dividing by zero.
									container.setProgress(allSize == 0 ? 0 : (int) (currentSize * 100L / allSize));
								}

								@Override
								public void downloadSuccess(File file) {
									container.setPlayPath(file.getAbsolutePath());
									container.setProgress(100);
								}

								@Override
								public void downloadFaild(String reason) {
									showToast(container.getContext(), "视频加载失败!");
								}
							});
				}
			});
		} else if (!TextUtils.isEmpty(cover)) {
			container.showPhoto(null, cover);
		} else {
			// With neither a video nor a cover, the container is hidden.
			container.hiden();
		}
	}

	public static String getCityCode(Context ctx) {
		return SharePreferencesUtils.getStoreLbsCityCode(ctx).getCode();
	}

	// ---------------- 日期 ----------------

	/** 毫秒数或 "yyyy-MM-dd HH:mm:ss";无法解析时返回 -1 */
	private static long toMillis(String date) {
		try {
			// An all-digit string is taken as epoch milliseconds ("123" is 123 ms); anything else
			// must match yyyy-MM-dd HH:mm:ss. Null or any parse failure gives -1.
			return date.matches("\\d+") ? Long.parseLong(date)
					: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static String format(String pattern, long millis) {
		// A new SimpleDateFormat is made per call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 消息时间:今天 "HH:mm",昨天 "昨天",更早 "MM-dd" */
	public static String handleMessageDate(String date) {
		long millis = toMillis(date);
		if (millis < 0) {
			// Input that cannot be parsed is returned unchanged, and null becomes "".
			return date == null ? "" : date;
		}
		long now = System.currentTimeMillis();
		String day = format("yyyy-MM-dd", millis);
		// Calendar-day strings are compared rather than elapsed time, so 23:50 yesterday still
		// shows "昨天" at 00:10 today.
		if (day.equals(format("yyyy-MM-dd", now))) {
			return format("HH:mm", millis);
		}
		if (day.equals(format("yyyy-MM-dd", now - 24 * 3600 * 1000L))) {
			return "昨天";
		}
		return format("MM-dd", millis);
	}

	/** 相对时间:刚刚、N分钟前、N小时前、N天前,一个月以上为日期 */
	public static String handleContactsInfoDate(String date) {
		long millis = toMillis(date);
		if (millis < 0) {
			return date == null ? "" : date;
		}
		// Elapsed minutes use integer division: 90 minutes shows "1小时前" and 3000 minutes shows
		// "2天前" (3000/1440). A future time gives a negative value and shows "刚刚". From 30 days on,
		// the plain date is shown.
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return format("yyyy-MM-dd", millis);
	}

	/** 评论时间 "MM-dd HH:mm" */
	public static String handleContactsInfoDate2(String date) {
		long millis = toMillis(date);
		// Input that cannot be parsed is returned unchanged, with null as "".
		return millis < 0 ? (date == null ? "" : date) : format("MM-dd HH:mm", millis);
	}

	/** 生日 "yyyy-M-d" 算周岁 */
	public static int getAgeByBirthday(String birthday) {
		try {
			String[] ymd = birthday.split("-");
			Calendar now = Calendar.getInstance();
			int month = now.get(Calendar.MONTH) + 1;
			int age = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
			int m = Integer.parseInt(ymd[1]);
			// The year difference drops by one when this year's birthday has not come yet: a
			// birthday on month 6, day 15, checked on month 6, day 14, is one year less.
			if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(ymd[2]))) {
				age--;
			}
			// A negative age becomes 0, and any parse error or short input also returns 0.
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 生日 "yyyy-M-d" 对应的星座 */
	public static String getConstellationByBirthday(String birthday) {
		String[] ymd = birthday.split("-");
		int month = Integer.parseInt(ymd[1]);
		int day = Integer.parseInt(ymd[2]);
		int[] startDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		String[] names = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
				"射手座", "摩羯座" };
		// startDays[m-1] is the day in month m on which the next sign begins. Days before it
		// belong to names[m-1], and later days to names[m]. For month 3, day 20 gives 双鱼座 and day
		// 21 gives 白羊座. The 13th name covers December from the 22nd on.
		return day < startDays[month - 1] ? names[month - 1] : names[month];
	}

	// ---------------- 其它 ----------------

	/** 只保留一个播放器:每次获取都会停止并重置当前的播放 */
	public static MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			// Each call resets the one shared player to idle, stopping whatever another caller was
			// playing, so the caller must set a data source again.
			mediaPlayer.reset();
		}
		return mediaPlayer;
	}

	public static void testMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Logs the heap maximum, total and free memory in kilobytes.
		Log.i("MultiUtils", "max=" + runtime.maxMemory() / 1024 + "k total=" + runtime.totalMemory() / 1024
				+ "k free=" + runtime.freeMemory() / 1024 + "k");
	}

	public static void startPush(Context ctx) {
		PushAgent pushAgent = PushAgent.getInstance(ctx);
		// Signals app start to the Umeng PushAgent and then enables push.
		pushAgent.onAppStart();
		pushAgent.enable();
	}

	public static String getMsgPushDeviceToken(Context ctx) {
		String registrationId = PushAgent.getInstance(ctx).getRegistrationId();
		// A null registration id is returned as "".
		return registrationId == null ? "" : registrationId;
	}

	public static String getVersonName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" when the package info cannot be found.
			return "";
		}
	}

	public static void setShuaiXuanUrl(String url) {
		shuaiXuanUrl = url;
	}

	public static String getShuaiXuanUrl() {
		return shuaiXuanUrl;
	}
}
