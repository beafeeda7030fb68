/*
 * ImageView that supports dragging and pinch zoom through its image matrix. fit() sets the
 * starting scale so the image fits or covers a frame, and every change goes through setChecked,
 * which keeps the image inside that frame. The frame spans the whole view unless a subclass sets
 * frameTop and frameHeight. Touch handling hands the gestures to a scale detector and a gesture
 * detector, and it stops parent views from intercepting while the image is zoomed.
 */
package com.renvoria.album.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的ImageView。图片初始居中适配(cover时铺满)框,
 * 框默认是整个View,子类可设frameTop/frameHeight;图片不能拖离框
 */
public class MatrixImageView extends ImageView {

	private static final float MAX_SCALE = 10f;// 最大缩放比例
	protected float frameTop;
	protected float frameHeight;// 0:整个View高
	protected boolean cover;// true:铺满框,false:完整显示在框内
	/**
	 * Set by fit() to the fitting scale. It is the lower bound for pinch zoom and the baseline for
	 * deciding whether the image counts as zoomed.
	 */
	private float mMinScale = 1f;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Copies the current matrix, because getImageMatrix must not be edited in place.
				// The scroll distances are the previous position minus the current one, hence the
				// negation.
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(-dx, -dy);
				setChecked(m);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Matrix m = new Matrix(getImageMatrix());
				float[] values = new float[9];
				m.getValues(values);
				float scale = values[Matrix.MSCALE_X];
				// Clamps the new scale to the range from mMinScale to the larger of mMinScale and
				// 10, so the range stays valid when the fit scale exceeds 10. Example: scale 2
				// with factor 1.5 gives 3, and postScale applies 1.5 around the pinch focus.
				float target = Math.max(mMinScale, Math.min(Math.max(mMinScale, MAX_SCALE), scale * detector.getScaleFactor()));
				m.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				setChecked(m);
				return true;
			}
		});
	}

	public void setOnSingleTapListener(final OnSingleTapListener l) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onSingleTap();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Each new drawable resets the zoom and pan to the fitted position.
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fit() returns early while the width is 0, so the first real size triggers the initial
		// placement.
		fit();
	}

	/** 按框重新摆放图片 */
	protected void fit() {
		Drawable d = getDrawable();
		float fh = frameHeight > 0 ? frameHeight : getHeight();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float sx = getWidth() / (float) d.getIntrinsicWidth();
		float sy = fh / d.getIntrinsicHeight();
		// Example: a view 1080 wide with a 1080 frame and a 2000x1000 image gives sx 0.54 and sy
		// 1.08. Fit chooses 0.54, a 540-high image centered in the frame; cover chooses 1.08.
		mMinScale = cover ? Math.max(sx, sy) : Math.min(sx, sy);
		Matrix m = new Matrix();
		m.setScale(mMinScale, mMinScale);
		setChecked(m);
	}

	/** 限制平移:比框小时居中,比框大时不露出空白 */
	private void setChecked(Matrix m) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float fh = frameHeight > 0 ? frameHeight : getHeight();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(r);
		// Corrects each axis separately: horizontally against the view width, vertically against
		// the frame.
		m.postTranslate(limit(r.left, r.right, 0, getWidth()), limit(r.top, r.bottom, frameTop, frameTop + fh));
		setImageMatrix(m);
	}

	private float limit(float start, float end, float min, float max) {
		// If the image span fits in the frame, the image is centered: 0 to 540 in 0 to 1080 gets a
		// shift of 270. Otherwise an edge that has moved inside the frame is pulled back to the
		// frame's edge, which leaves no empty band.
		if (end - start <= max - min) {
			return (min + max - start - end) / 2;
		}
		return start > min ? min - start : end < max ? max - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 放大后横向拖动的是图片,不让外层(ViewPager)翻页
			float[] values = new float[9];
			getImageMatrix().getValues(values);
			// The 1% margin keeps rounding error at the fit scale from counting as zoomed, which
			// would block the parent's swipes.
			getParent().requestDisallowInterceptTouchEvent(values[Matrix.MSCALE_X] > mMinScale * 1.01f);
		}
		mScaleDetector.onTouchEvent(event);
		// The gesture detector is skipped while a pinch is in progress, so a pinch does not also
		// pan the image.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Returns true for every event, so this view consumes all touches it receives.
		return true;
	}

	public interface OnSingleTapListener {
		void onSingleTap();
	}
}
