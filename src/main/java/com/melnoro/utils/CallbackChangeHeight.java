/*
 * Receives a float progress value, supplied each frame by ChangeHeightAnimation.
 */
package com.melnoro.utils;

public interface CallbackChangeHeight {
	void setCurrentProgress(float currentProgress);
}
