/*
 * Callback contract passing an int type code to its single method.
 */
package com.melnoro.yuefu.bean;

public interface CallBackSex {
	public void getSexInfo(int type);
}
