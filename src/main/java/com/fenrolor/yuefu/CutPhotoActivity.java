/*
 * Lets the user crop a picture whose file URI comes in the launching intent's data. The file is
 * decoded with down-sampling to about screen size and shown in a zoomable image view, under a
 * square frame view. On confirm, the bitmap is not cropped directly: the activity takes a
 * screenshot of itself and cuts out the square under the frame, using bar heights measured at that
 * moment. It writes that square to a file and starts the activity named in the "Extra_Activity"
 * extra with the file path. The decoded bitmap is recycled in onDestroy.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.UploadFileInfo;
import com.fenrolor.yuefu.view.CutMatrixImageView;
import com.fenrolor.yuefu.view.RectImageView;
import com.drasalin.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;

public class CutPhotoActivity extends BaseActivity implements View.OnClickListener {

	DisplayMetrics dm;
	private View parent;
	private TextView cancel_btn;
	private TextView ok_btn;

	private DisplayMetrics displayMetrics;
	private Bitmap bitmap;
	private CutMatrixImageView screenshot_imageView;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	PointF prev = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	float minScaleR;// 最小缩放比例
	static final float MAX_SCALE = 10f;// 最大缩放比例

	private int width;
	private int height;

	private Bitmap cutBitmap;

	private RectImageView rectImageView1;

	private Rect rectIV;

	private static final String TAG = "11";

	private int statusBarHeight = 0;// 状态栏高度
	private int titleBarHeight = 0;// 标题栏高度

	private int angleInt = 0;// 将图片顺时针旋转的角度

	private int n = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = getLayoutInflater().inflate(R.layout.activity_cut_photo, null);
		setContentView(parent);

		displayMetrics = Utils.getInstance().getDisplayMetrics(context);

		setParent(parent);

		setUpViews();
		setUpListeners();

		final Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			bitmap = getBitmapFromUri(uri, displayMetrics.widthPixels,
					displayMetrics.heightPixels);
			if (bitmap != null) {
				screenshot_imageView.setImageBitmap(bitmap);
				rectIV = screenshot_imageView.getDrawable().getBounds();
				getStatusBarHeight();
			}
		}

	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and resolves
	 * it to pixels. On any failure statusBarHeight keeps its previous value, which starts at 0.
	 */
	private void getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the image size first, then samples so that neither side greatly exceeds the
	 * target: a 4000x3000 image with a 1080x1920 target gives ceil(3.7)=4 and ceil(1.56)=2, so
	 * inSampleSize is 4. On an exception or OutOfMemoryError it retries with both targets cut to
	 * 4/5 (1080 becomes 864). Integer division finally gives 0 (1*4/5 = 0), which returns null and
	 * ends the recursion.
	 */
	private Bitmap getBitmapFromUri(Uri uri, int mWidth, int mHeight) {
		if (mWidth == 0 || mHeight == 0) {
			return null;
		}
		String path = uri.getPath();
		System.out.println("图片路劲..." + path);
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			// 解决OOM的关键，采样
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = (int) Math.max(Math.ceil((double) width / mWidth),
					Math.ceil((double) height / mHeight));
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = getBitmapFromUri(uri, mWidth * 4 / 5, mHeight * 4 / 5);
		}
		return bitmap;
	}

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		screenshot_imageView = (CutMatrixImageView) findViewById(R.id.imageView);
		screenshot_imageView.setBackgroundColor(Color.TRANSPARENT);
		cancel_btn = (TextView) findViewById(R.id.image_no);
		ok_btn = (TextView) findViewById(R.id.image_yes);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		rectImageView1 = (RectImageView) findViewById(R.id.rectImageView1);
		ViewTreeObserver vto = rectImageView1.getViewTreeObserver();
		// Runs after the first layout, when the frame view has its real top and height, and passes
		// them to the image view as its vertical translation limit. The listener removes itself so
		// later layouts don't repeat this.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				screenshot_imageView.setMaxTranslateY(rectImageView1.getTop(), rectImageView1.getHeight());
				rectImageView1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * 初始化Listeners
	 */
	private void setUpListeners() {
		cancel_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_no:
			finish();
			break;
		case R.id.image_yes:
			String extra_Activity = getIntent().getStringExtra(
					"Extra_Activity");
			// With no target activity name the confirm tap does nothing and the screen stays open.
			if (!TextUtils.isEmpty(extra_Activity)) {
				final Bitmap fianBitmap = getBitmap();
				File file = MultiUtils.createFile(fianBitmap);
				fianBitmap.recycle();
				Intent intent = new Intent();
				intent.setClassName(context, extra_Activity);
				intent.putExtra(UploadFileInfo.class.getName(), new UploadFileInfo(
								file.getAbsolutePath(), null));
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Cuts a square of side width-5, starting 5 px from the left and 5 px below the frame's top
	 * plus the bars. With width 1080 the side is 1075 and ends exactly at x=1080; with a 72 px
	 * status bar, no title bar and a frame top of 300, it starts at y=377.
	 */
	private Bitmap getBitmap() {

		getBarHeight();

		Bitmap screenShoot = MultiUtils.takeScreenShot(this);
		int firtstX = 5;// 因为会出现框，所以切掉边框
		int firstY = statusBarHeight + 5 + titleBarHeight + rectImageView1.getTop();
		Bitmap finalBitmap = Bitmap.createBitmap(screenShoot, firtstX, firstY, width - 5, width - 5);
		return finalBitmap;

	}

	/**
	 * 获取标题高度
	 */
	private void getBarHeight() {
		// 获取状况栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		int contenttop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		// statusBarHeight是上面所求的状态栏的高度
		titleBarHeight = contenttop - statusBarHeight;

		Log.v(TAG, "statusBarHeight = " + statusBarHeight
				+ ", titleBarHeight = " + titleBarHeight);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view drops its bitmap before the bitmap is recycled, so the view never holds a
		// recycled one.
		if (screenshot_imageView != null)
			screenshot_imageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (cutBitmap != null) {
			cutBitmap.recycle();
			cutBitmap = null;
		}
	}

}
