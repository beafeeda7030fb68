/*
 * Draws the image clipped to the largest circle centred in the view. When the border_width
 * attribute is above zero, it also strokes a ring of border_color, white by default, just inside
 * that circle. Both attributes are read once, in the constructor.
 */
package com.melveren.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrolor.yuefu.R;

/**
 * 圆形头像,可带边框(属性 border_width, border_color)
 */
public class CircleImageView extends ImageView {

	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimension(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		// Recycling must follow every read from the TypedArray, since the array cannot be used
		// after it.
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is the smaller half-side, so the circle always fits: a 200x100 view gives
		// centre (100,50) and radius 50.
		float radius = Math.min(cx, cy);
		mPath.reset();
		mPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// Saving and restoring the canvas confines the clip to the image, so the border drawn
		// afterwards is not clipped.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside the circle: radius 50 and width 4 paint from 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
		}
	}
}
