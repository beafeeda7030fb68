/*
 * Crop image view that turns on the base view's cover mode. Given the crop frame's top and height,
 * it stores them and calls the base fit.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renvoria.album.view.MatrixImageView;

/**
 * 裁剪用的图片:可拖动缩放,铺满裁剪框,不能拖出框
 */
public class CutMatrixImageView extends MatrixImageView {

	public CutMatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cover = true;
	}

	/** 裁剪框在本View中的上边和高度 */
	public void setMaxTranslateY(int top, int height) {
		frameTop = top;
		frameHeight = height;
		fit();
	}
}
