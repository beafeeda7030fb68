/*
 * Callback pair: one receives a photo count, the other shows a toast.
 */
package com.melnoro.yuefu.bean;

public interface CallBackPhotoNums {
	public void setPhotoNums(int nums);
	public void showToast();
}
