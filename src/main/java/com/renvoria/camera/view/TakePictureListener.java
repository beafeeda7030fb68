package com.renvoria.camera.view;

import android.graphics.Bitmap;

/**
 * 拍照回调
 */
public interface TakePictureListener {
	/** 照片已保存 */
	void onTakePictureEnd(Bitmap bm, String imagePath);

	/** 拍照后的动画结束 */
	void onAnimtionEnd(Bitmap bm, boolean isVideo);
}
