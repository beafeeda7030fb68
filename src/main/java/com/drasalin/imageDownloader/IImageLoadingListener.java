package com.drasalin.imageDownloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 *
 */
public interface IImageLoadingListener {

   /**
    * Is called when an image loading task starts.
    */
   void onLoadingStarted(String imageUri, View view);
    /**
     * Is called when an image loading task fails.
     *
     * @param imageUri   Loading image URI 
     * @param view       View for image. Can be <b>null</b>.
     * @param failReason {@link FailReason Failure reason} which caused image loading failed
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when an image is loaded successfully (and displayed in View if one was specified).
     *
     * @param imageUri   Loaded image URI
     * @param view       View for image. Can be <b>null</b>.
     * @param loadedImage loaded bitmap
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled.
     *
     * @param imageUri Loading image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    void onLoadingCancelled(String imageUri, View view);
}
