package com.renvoria.camera.view;

import android.graphics.Bitmap;

/**
 * 录像回调
 */
public interface RecordListener {
	/** 录像结束:缩略图、缩略图路径、视频路径 */
	void recordComplete(Bitmap bm, String imagePath, String playPath);
}
