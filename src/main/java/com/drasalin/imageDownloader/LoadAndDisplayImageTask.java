/*
 * Runnable that produces one Bitmap for a URI at a target size and hands it to a callback on the
 * handler's thread. It first checks the memory cache reached through ImageDecoderInfo. On a miss
 * it loads the image, decodes it, and stores the result in that cache. Remote http/https images
 * are saved to the disc cache before decoding, and every source is decoded in two passes so a
 * sample size can be chosen. The ReentrantLock passed in is held for the whole lookup and load, so
 * tasks that share it run one at a time.
 */
package com.drasalin.imageDownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.drasalin.cache.disc.DiscCacheAware;
import com.drasalin.utils.LruCacheBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加载图片(内存缓存→磁盘缓存→网络/本地),按显示尺寸解码后在handler线程回调
 */
public class LoadAndDisplayImageTask implements Runnable {

	private Context context;
	private String uri;
	private ImageSize imageSize;
	private IImageCallBack imageCallBack;
	private Handler handler;
	private ReentrantLock reentrantLock;

	public LoadAndDisplayImageTask(Context context, String uri,
			ImageSize imageSize, IImageCallBack imageCallBack, Handler handler,
			ReentrantLock reentrantLock) {
		this.context = context;
		this.uri = uri;
		this.imageSize = imageSize;
		this.imageCallBack = imageCallBack;
		this.handler = handler;
		this.reentrantLock = reentrantLock;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		// The lock is taken before the try block so that the finally block only unlocks a lock
		// this thread actually holds, even after an OutOfMemoryError.
		reentrantLock.lock();
		try {
			ImageDecoderInfo info = new ImageDecoderInfo(context);
			info.setImageUri(uri);
			info.setTargetImageSize(imageSize);
			LruCacheBitmap memoryCache = info.getMemoryCache();
			String key = info.getMemoryCacheKey();
			bitmap = memoryCache.get(key);
			// A cached bitmap that has already been recycled counts as a miss; the image is
			// reloaded and replaces the entry under the same key.
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = load(info);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
			}
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			reentrantLock.unlock();
		}
		final Bitmap result = bitmap;
		// The result is posted only after the lock has been released. The callback runs on every
		// path and receives null when the load failed or decoded nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				imageCallBack.handleBitmap(result, uri);
			}
		});
	}

	/**
	 * 网络图片先存入磁盘缓存,再按尺寸解码
	 */
	private Bitmap load(ImageDecoderInfo info) throws IOException {
		String decodeUri = uri;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			DiscCacheAware discCache = info.getDiscCacheAware();
			File file = discCache.get(uri);
			if (!file.exists()) {
				// The download is written to a ".tmp" sibling file and renamed only after the full
				// copy, so a half-written file never appears under the cached name. If the rename
				// fails, the temporary file is deleted and null is returned.
				File tmp = new File(file.getPath() + ".tmp");
				InputStream is = info.getBaseImageDownloader().getStream(uri, null);
				OutputStream os = null;
				try {
					os = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					if (os != null) {
						os.close();
					}
					is.close();
				}
				if (!tmp.renameTo(file)) {
					tmp.delete();
					return null;
				}
				discCache.put(uri, file);
			}
			decodeUri = "file://" + file.getAbsolutePath();
		} else if (uri.startsWith("/")) {
			decodeUri = "file://" + uri;
		}
		BitmapFactory.Options options = info.getOptions();
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// This first pass only fills outWidth and outHeight and allocates no pixels. The stream is
		// consumed by it, so a fresh stream is opened for the second pass.
		options.inJustDecodeBounds = true;
		InputStream is = info.getBaseImageDownloader().getStream(decodeUri, null);
		try {
			BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
		int sampleSize = 1;
		// The sample size doubles while both halved dimensions still reach the target. Example: a
		// 1000x800 image with a 200x200 target gives 1→2 (500,400), 2→4 (250,200), then stops at 8
		// (125<200). It is decoded with sample 4 as 250x200.
		while (options.outWidth / (sampleSize * 2) >= imageSize.getWidth()
				&& options.outHeight / (sampleSize * 2) >= imageSize.getHeight()) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		is = info.getBaseImageDownloader().getStream(decodeUri, null);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}
}
