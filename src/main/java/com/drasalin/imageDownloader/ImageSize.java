/*
 * Holds a width and height pair used for decode targets and cache keys, together with an optional
 * placeholder resource id and BitmapFactory.Options for decoding. Every constructor and setter
 * replaces 0 with 480. Direct writes to the public fields bypass that replacement.
 */
package com.drasalin.imageDownloader;

import android.graphics.BitmapFactory;

import com.drasalin.library.R;

public class ImageSize {

	public int width;
	public int height;

	private static final String SEPARATOR = "x";

	private static final int DEFAULT_WIDTH_HEIGHT = 480;

	/** {@value} */
	private static final int TO_STRING_MAX_LENGHT = 9;

	public int defaultImageResourceId; 

	public int getDefaultImageResourceId() {
		if (this.defaultImageResourceId==0) {					//未设置时使用R.drawable.ic_launcher
		this.defaultImageResourceId = R.drawable.ic_launcher;
		}
		return defaultImageResourceId;
	}

	public void setDefaultImageResourceId(int defaultImageResourceId) {  //设置默认图片资源id  
		this.defaultImageResourceId = defaultImageResourceId;
	}

	public ImageSize(int width, int height) {
		this.width = (width == 0 ? DEFAULT_WIDTH_HEIGHT : width);
		this.height = (height == 0 ? DEFAULT_WIDTH_HEIGHT : height);
	}

	public ImageSize(int width, int height, int rotation) {
		// A rotation that is a multiple of 180 keeps the dimensions as given; any other rotation,
		// such as 90, swaps them, so (640, 480, 90) gives 480x640.
		if (rotation % 180 == 0) {
			this.width = (width == 0 ? DEFAULT_WIDTH_HEIGHT : width);
			this.height = (height == 0 ? DEFAULT_WIDTH_HEIGHT : height);
		} else {
			this.width = (height == 0 ? DEFAULT_WIDTH_HEIGHT : height);
			this.height = (width == 0 ? DEFAULT_WIDTH_HEIGHT : width);
		}

	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Uses integer division, and a quotient of 0 becomes 480 through the constructor. For example,
	 * 100x50 with sampleSize 4 gives 25x12, but with sampleSize 200 it gives 480x480.
	 */
	public ImageSize scaleDown(int sampleSize) {
		return new ImageSize(this.width / sampleSize, this.height / sampleSize);
	}

	public ImageSize scale(float scale) {
		return new ImageSize((int) (this.width * scale),
				(int) (this.height * scale));
	}

	@Override
	public String toString() {
		// The capacity of 9 is only an initial buffer size; longer values still fit.
		return new StringBuilder(TO_STRING_MAX_LENGHT).append(width)
				.append(SEPARATOR).append(height).toString();
	}

	public void setWidth(int width) {
		this.width = (width == 0 ? DEFAULT_WIDTH_HEIGHT : width);
	}

	public void setHeight(int height) {
		this.height = (height == 0 ? DEFAULT_WIDTH_HEIGHT : height);
	}

	public BitmapFactory.Options getOptions() {
		return options;
	}
	
	public BitmapFactory.Options options;

	public void setOptions(BitmapFactory.Options options) {
		this.options = options;
	}

}
