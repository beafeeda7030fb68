package com.drasalin.imageDownloader;

import android.graphics.Bitmap;

/**
 * Image loading callback interface 
 *
 */
public interface IImageCallBack {

	    /**
	     * Is called when image loading starts.
	     *
	     * @param bitmap     bitmap to show while loading
	     */ 
	   public void startload(Bitmap bitmap);
	   /**
	    * BaseImageCallBack ignores this height.
	    */
	   public void setImageViewSize(int imageViewHeight);
	   /**
	    * Delivers the final bitmap with the URL it was requested for.
	    */
	   public void handleBitmap(Bitmap bitmap,String requestUrl);
	  
}
