/*
 * Callback contract whose one method receives the count as an int.
 */
package com.melnoro.yuefu.bean;

/**
 * 返回梦想的支持人数
 */
public interface CallbackSupportNums {
	public void setSupportNums(int nums);
}
