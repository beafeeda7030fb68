/*
 * Sets up the shared Universal Image Loader instance, but only when
 * UniversalImageLoadTool.checkImageLoader() returns false. The setup uses normal thread priority,
 * keeps one cached size per image in memory and runs display tasks last-in-first-out. Its disk
 * cache sits in the app's cache directory, with MD5-named files that expire after 1,296,000
 * seconds (15 days).
 */
package com.melveren.yuefu.photo;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 配置imageload
 */

public class CheckImageLoaderConfiguration {

	/**
	 * 15day
	 */
	private static final long discCacheLimitTime = 15 * 24 * 60 * 60l;

	public static void checkImageLoaderConfiguration(Context context) {

		if (!UniversalImageLoadTool.checkImageLoader()) {

			LimitedAgeDiskCache limited = new LimitedAgeDiskCache(
					StorageUtils.getCacheDirectory(context), null,
					new Md5FileNameGenerator(), discCacheLimitTime);
			// LIFO order starts the most recently queued display tasks first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(limited)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Because init configures the process-wide singleton, later ImageLoader.getInstance()
			// calls use this configuration.
			ImageLoader.getInstance().init(config);

		}

	}
}
