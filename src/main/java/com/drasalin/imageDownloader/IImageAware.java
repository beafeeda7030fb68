/*
 * Contract for a view that shows a loaded image: it reports its size, scale type and id, exposes
 * the wrapped View, and accepts a Drawable or a Bitmap tagged with its request URL, with each
 * setter returning a boolean.
 */
package com.drasalin.imageDownloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * 显示图片的视图
 */
public interface IImageAware {

	int getWidth();

	int getHeight();

	ViewScaleType getScaleType();

	View getWrappedView();

	boolean isCollected();

	int getId();

	boolean setImageDrawable(Drawable drawable);

	boolean setImageBitmap(Bitmap bitmap, String requestUrl);
}
