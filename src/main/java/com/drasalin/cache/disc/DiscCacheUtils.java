/*
 * Builds a disk cache in an images folder under the app cache directory, creating the folder if
 * needed. get maps a key to a file path through the given name generator. put stamps the given
 * file as newest, then deletes the oldest other files until the total byte size and the file count
 * are both within the limits. clear deletes every file in the folder.
 */
package com.drasalin.cache.disc;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存工厂
 */
public class DiscCacheUtils {

	/**
	 * 应用缓存目录下的图片缓存,超过总大小或文件数时删除最旧的文件
	 */
	public static DiscCacheAware createDiscCache(Context context,
			final FileNameGenerator fileNameGenerator, final long maxSize,
			final int maxFileCount) {
		final File cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		return new DiscCacheAware() {

			@Override
			public void put(String key, File file) {
				// Stamping the time first makes this file sort last, so eviction reaches older
				// files before it.
				file.setLastModified(System.currentTimeMillis());
				File[] files = cacheDir.listFiles();
				// listFiles returns null when the folder cannot be read, and nothing is evicted
				// then.
				if (files == null) {
					return;
				}
				long size = 0;
				for (File f : files) {
					size += f.length();
				}
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
					}
				});
				int count = files.length;
				// Example: with maxFileCount 3 and five files, the two oldest files other than the
				// given one are deleted (count 5 to 4 to 3) and the loop stops. The given file is
				// always skipped.
				for (int i = 0; i < files.length && (size > maxSize || count > maxFileCount); i++) {
					if (!files[i].equals(file)) {
						size -= files[i].length();
						files[i].delete();
						count--;
					}
				}
			}

			@Override
			public File get(String key) {
				return new File(cacheDir, fileNameGenerator.generate(key));
			}

			@Override
			public void clear() {
				File[] files = cacheDir.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		};
	}

	public static FileNameGenerator createFileNameGenerator() {
		return new HashCodeFileNameGenerator();
	}
}
