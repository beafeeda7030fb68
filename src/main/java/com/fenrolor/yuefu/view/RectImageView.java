/*
 * Image view whose height is forced to equal the width the superclass measured, ignoring the
 * height spec.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的ImageView:高等于宽
 */
public class RectImageView extends ImageView {

	public RectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so getMeasuredWidth returns this pass's width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
