/*
 * Helpers for photo picking. One passes image-loader setup on to CheckImageLoaderConfiguration.
 * The other reads the device's external image store into PhotoInfo objects, newest first.
 */
package com.melnoro.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melnoro.yuefu.bean.PhotoInfo;
import com.melveren.yuefu.photo.CheckImageLoaderConfiguration;

import java.util.ArrayList;

public class Util {

	/**
	 * 初始化Universal Image Loader
	 */
	public static void initImageLoader(Context context) {
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
	}

	/**
	 * 相册中的图片,最新的在前,不会返回null
	 */
	public static ArrayList<PhotoInfo> getGalleryPhotos(Context context) {
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		Cursor cursor = null;
		try {
			// The projection order matters: column 0 is the id and column 1 the file path, and
			// both are read by index below.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// If the cursor is null or an exception is caught, the list read so far is returned,
			// which may be empty but is never null.
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setImage_id(cursor.getInt(0));
				photoInfo.setPath_absolute(path);
				photoInfo.setPath_file("file://" + path);
				photos.add(photoInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading fails partway through.
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}
}
