/*
 * Ring-shaped progress view that draws a full background circle, a progress arc starting at the
 * top and the percentage text in the middle. setProgress clamps the value and requests a redraw;
 * onDraw derives every size from the smaller side of the view.
 */
package com.melveren.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度(0-100),中间显示百分比
 */
public class CircleProgress extends View {

	/**
	 * One Paint is reused for the stroke arcs and the filled text, so onDraw must reset the style
	 * and color before each draw.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamps to the range 0 to 100, so 150 becomes 100 and -5 becomes 0; invalidate then
		// schedules onDraw.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Worked example for a 240x120 view: size is 120 and the stroke is 10. The oval is inset
		// by half the stroke, giving 5 to 115, so the stroke is not clipped; the offset then moves
		// it 60 to the right, to 65 to 175, which centers it.
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		mOval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.parseColor("#e5e5e5"));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.parseColor("#ff6600"));
		// Starts at -90 degrees, the top of the ring, and sweeps clockwise; progress 25 gives 90
		// degrees.
		canvas.drawArc(mOval, -90, mProgress * 360 / 100f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 4);
		// ascent is negative, so subtracting half of (descent + ascent) lowers the baseline just
		// enough to center the glyphs vertically.
		canvas.drawText(mProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
