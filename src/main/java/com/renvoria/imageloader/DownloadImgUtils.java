/*
 * Fetches an image over HTTP, either straight into a file or as a Bitmap scaled for an ImageView.
 * The Bitmap path reads the stream twice, once for bounds and once to decode, with ImageSizeUtil
 * supplying the target size and sample factor. Failures are printed and reported as false or null
 * instead of being thrown.
 */
package com.renvoria.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

	public static boolean downloadImgByUrl(String urlStr,File file){
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			// Creates or overwrites the target file, so a failure during copying can leave part of
			// the data written while false is returned.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[512];
			int len = 0;
			while ((len = is.read(buf)) != -1){
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}

			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return false;
	}
	
	public static Bitmap downloadImgByUrl(String urlStr,ImageView imageview){
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			bis = new BufferedInputStream(conn.getInputStream());
			
			// Marking with Integer.MAX_VALUE lets reset rewind after the bounds pass, but the
			// buffered stream may then hold the whole image in memory.
			bis.mark(Integer.MAX_VALUE);//标记位置，以供reset()重用
			BitmapFactory.Options options= new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//读取尺寸
			// With inJustDecodeBounds set, decodeStream returns null and only fills in the width
			// and height in options.
			Bitmap img = BitmapFactory.decodeStream(bis, null, options);
	        //获得imageview所需的大小
	        ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageview);
	        // The sample factor shrinks the decode: a factor of 2 gives half the width and half
	        // the height.
	        int inSampleSize = ImageSizeUtil.caculateInSampleSize(options,imageSize.width,imageSize.height);
	        options.inSampleSize = inSampleSize;
	        options.inJustDecodeBounds = false;
	        bis.reset();
	        img = BitmapFactory.decodeStream(bis, null, options);
			conn.disconnect();
			return img;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
			}

			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

}
