package com.fenrolor.yuefu;

/**
 * 日志 TAG 类
 */
public class LogTag {
	/**
	 * Tag for Log calls, as used in LocatorActivity.
	 */
	public static final String tag = "yuefu";
}
