/*
 * Holds app-wide constants: a debug flag, string result codes for network data, paging and
 * response keys, cache directory paths under external storage, and a mutable refresh flag.
 */
package com.drasalin.utils;

import android.os.Environment;

/**
 * 常用属性定义
 */
public class Constant {

	/** 是否显示日志 */
	public static boolean DEBUG = false;

	/** 网络请求失败暂无数据标识 */
	public static final String ERROR = "120";
	/**
	 * The status codes are strings, so compare them with equals rather than ==.
	 */
	public static final String NO_DATA = "110";
	public static final String HAVE_DATA = "100";
	public static final String TWO_BLANK = "　　";


	/* 当前页 */
	public static final String CURRENTPAGE = "currentPage";
	/* 总页数 */
	public static final String TOTALPAGE = "totalPage";

	public static final String DATA = "data";
	public static final String CODE = "code";
	//------------------------
	// 文件目录定义
	//------------------------
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/.CSH_4SCar/";
	/**
	 * Each directory path ends with a slash, so a file name can be appended directly; APP_DIR is
	 * computed once, when the class loads.
	 */
	public static final String FILE_DIR = APP_DIR + "cache_file/";
	public static final String IMG_DIR = APP_DIR + "images/";
	public static final String UPDATE_DIR = APP_DIR + "update/";
	//---------------------------------------
	public static boolean isRefresh;

}
