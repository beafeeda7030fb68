/*
 * Static helpers over the Universal Image Loader singleton: one reports whether it has been
 * initialized, and one empties both its memory and disk caches.
 */
package com.melveren.yuefu.photo;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader 工具
 */
public class UniversalImageLoadTool {

	/**
	 * 是否已初始化
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}

	/**
	 * 清除内存和磁盘缓存
	 */
	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
