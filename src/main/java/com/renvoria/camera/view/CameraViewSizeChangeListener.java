/*
 * Receives the pixel width and height chosen for the preview surface.
 */
package com.renvoria.camera.view;

/**
 * 相机预览大小变化的回调
 */
public interface CameraViewSizeChangeListener {
	void onSizeChanged(int width, int height);
}
