package com.renvoria.imageloader.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills an ImageView either with a decoded bitmap or with a single pixel color.
 */
public interface BitmapDisplayer {
	/**
	 * @param bitmap bitmap对象
	 * @param imageView 图片显示view
	 */
	void display(Bitmap bitmap, ImageView imageView);
	
	/**
	 * @param pixel Color according to pixel format
	 * @param imageView 图片显示view
	 */
	void display(int pixel, ImageView imageView);
}
