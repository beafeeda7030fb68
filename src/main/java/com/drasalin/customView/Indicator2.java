/*
 * Draws a row of equal dots centred in the view, with the selected index in one colour and the
 * rest in another. Count, spacing, radius and colours come from the Indicator attributes, with
 * density-scaled defaults. setCount remeasures and redraws, while setSeletion only redraws because
 * the size does not change.
 */
package com.drasalin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasalin.library.R;

/**
 * 圆点指示器:count个点,选中的一个用seletedColor
 */
public class Indicator2 extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mCount;
	private int mSelection;
	private float mSpace;
	private float mRadius;
	private int mNormalColor;
	private int mSeletedColor;

	public Indicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
		mCount = a.getInteger(R.styleable.Indicator_count, 0);
		// The defaults are a 6 dp gap and a 3 dp radius, converted to pixels by multiplying by the
		// screen density.
		mSpace = a.getDimension(R.styleable.Indicator_space, 6 * density);
		mRadius = a.getDimension(R.styleable.Indicator_radius, 3 * density);
		mNormalColor = a.getColor(R.styleable.Indicator_normalColor, Color.parseColor("#80ffffff"));
		mSeletedColor = a.getColor(R.styleable.Indicator_seletedColor, Color.WHITE);
		a.recycle();
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int selection) {
		mSelection = selection;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is count diameters plus count-1 gaps. For example, 5 dots with r=3 px and
		// space=6 px give 30+24=54 px plus padding. A count of zero gives padding only, because
		// max keeps the gap term from going negative.
		int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 点在视图中居中
		float left = (getWidth() - mCount * 2 * mRadius - Math.max(0, mCount - 1) * mSpace) / 2;
		// Each centre is left+r plus i steps of diameter plus gap. A selection outside 0..count-1
		// leaves every dot in the normal colour.
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mSeletedColor : mNormalColor);
			canvas.drawCircle(left + mRadius + i * (2 * mRadius + mSpace), getHeight() / 2f, mRadius, mPaint);
		}
	}
}
