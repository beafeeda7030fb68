/*
 * Singleton instance methods read display metrics and convert dp to pixels. Static helpers decode
 * a resource bitmap downsampled toward a requested size, and count the days in a month.
 */
package com.drasalin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Calendar;

/**
 * 常用工具
 */
public class Utils {

	private static Utils utils = new Utils();

	private Utils() {
	}

	public static Utils getInstance() {
		return utils;
	}

	public DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * dp转像素
	 */
	public int getSpecificDP(int dp, Context context) {
		// The result is truncated toward zero; for example, 10 dp at density 1.5 is 15 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getDisplayMetrics(context));
	}

	/**
	 * 按显示尺寸采样读取资源图片,失败返回null
	 */
	public static Bitmap getAvailableBitmapById(Resources res, int reqWidth,
			int reqHeight, int resId) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			int sampleSize = 1;
			if (reqWidth > 0 && reqHeight > 0) {
				// Doubles the sample size while the next halving still meets the request in both
				// dimensions. Example: a 2000x1500 image for 400x300 goes 1 to 2 to 4 and stops,
				// because 2000/8=250 is below 400. A request that is not positive keeps full size.
				while (options.outWidth / (sampleSize * 2) >= reqWidth
						&& options.outHeight / (sampleSize * 2) >= reqHeight) {
					sampleSize *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			return BitmapFactory.decodeResource(res, resId, options);
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 某年某月的天数,month为1-12
	 */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear sets the day of month to its default of 1, so a leftover late day cannot roll the
		// date into the next month.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at 0; for example, a leap year with month 2 gives 29.
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
