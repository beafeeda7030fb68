/*
 * Carries the settings for one image decode: the downloader, decoder, memory and disc caches, the
 * target and source sizes, and the URIs and view involved. The constructor creates the downloader
 * and decoder and takes both caches from AsynImageLoader.getInstance(context). The other fields
 * are filled through setters. getMemoryCacheKey reads imageUri and targetImageSize, so both must
 * be set before it is called. The scale types are fixed at ImageScaleType.EXACTLY and
 * ViewScaleType.CROP.
 */
package com.drasalin.imageDownloader;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.drasalin.cache.disc.DiscCacheAware;
import com.drasalin.http.AsynImageLoader;
import com.drasalin.utils.LruCacheBitmap;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageDecoderInfo {

    /**
     * {@value}
     */
    private static final String WIDTH_AND_HEIGHT_SEPARATOR = "x";
    /**
     * {@value}
     */
    private static final String URI_AND_SIZE_SEPARATOR = "_";
    private BaseImageDownloader baseImageDownloader;
    private BaseImageDecoder baseImageDecoder;
    private ImageSize targetImageSize;
    private ImageSize srcImageSize;
    private LruCacheBitmap memoryCache;
    private DiscCacheAware discCacheAware;

    private IImageLoadingListener iImageLoadingListener;
    private String imageLastUri;
    private String imageUri;
    private BaseImageViewAware baseImageViewAware;

    public BaseImageViewAware getBaseImageViewAware() {
        return baseImageViewAware;
    }

    public void setBaseImageViewAware(BaseImageViewAware baseImageViewAware) {
        this.baseImageViewAware = baseImageViewAware;
    }

    public IImageLoadingListener getiImageLoadingListener() {
        return iImageLoadingListener;
    }

    public void setiImageLoadingListener(
            IImageLoadingListener iImageLoadingListener) {
        this.iImageLoadingListener = iImageLoadingListener;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageuri) {
        this.imageUri = imageuri;
    }

    public String getImageLastUri() {
        return imageLastUri;
    }

    public void setImageLastUri(String imageLastUri) {
        this.imageLastUri = imageLastUri;
    }

    public BaseImageDownloader getBaseImageDownloader() {
        return baseImageDownloader;
    }

    public BaseImageDecoder getBaseImageDecoder() {
        return baseImageDecoder;
    }

    /**
     * Instance form of the static key below, built from this object's imageUri and target size.
     * For example, img.png with a 200x100 target gives img.png_200x100, the same key
     * BaseImageCallBack computes.
     */
    public String getMemoryCacheKey() {
        return new StringBuilder(imageUri).append(URI_AND_SIZE_SEPARATOR)
                .append(targetImageSize.getWidth())
                .append(WIDTH_AND_HEIGHT_SEPARATOR)
                .append(targetImageSize.getHeight()).toString();
    }

    public static String getMemoryCacheKey(String imageUri,
            ImageSize imageSize) {
        return new StringBuilder(imageUri)
                .append(URI_AND_SIZE_SEPARATOR).append(imageSize.getWidth())
                .append(WIDTH_AND_HEIGHT_SEPARATOR)
                .append(imageSize.getHeight()).toString();
    }

    public DiscCacheAware getDiscCacheAware() {
        return discCacheAware;
    }

    public LruCacheBitmap getMemoryCache() {
        return memoryCache;
    }

    /**
     * Always null, so the downloader receives no extra object.
     */
    public Object getExtraForDownloader() {
        return null;
    }

    public ImageSize getTargetImageSize() {
        return targetImageSize;
    }

    public ImageSize getSrcImageSize() {
        return srcImageSize;
    }

    public void setTargetImageSize(ImageSize imageSize) {
        // A zero in either dimension replaces both with 480, so 300x0 becomes 480x480 and the
        // aspect ratio is lost. A null size is stored as null.
        if (imageSize != null && (imageSize.getWidth() == 0 || imageSize.getHeight() == 0)) {
            imageSize.setWidth(480);
            imageSize.setHeight(480);
        }
        this.targetImageSize = imageSize;      
    }

    /**
     * Same rule as setTargetImageSize, applied to the source image's dimensions.
     */
    public void setSrcImageSize(ImageSize imageSize) {     			//原始图片的像素
        if (imageSize != null && (imageSize.getWidth() == 0 || imageSize.getHeight() == 0)) {
            imageSize.setWidth(480);
            imageSize.setHeight(480);
        }
        this.srcImageSize = imageSize;
    }

    public ImageScaleType getImageScaleType() {
        return ImageScaleType.EXACTLY;
    }

    public ViewScaleType getViewScaleType() {
        return ViewScaleType.CROP;
    }

    /**
     * Decode options come from the target size; with no target size there are none.
     */
    public BitmapFactory.Options getOptions() {
        return targetImageSize != null ? targetImageSize.getOptions() : null;
    }

    public ImageDecoderInfo(Context context) {
        this.baseImageDownloader = new BaseImageDownloader(context);
        this.baseImageDecoder = new BaseImageDecoder(true);
        // Both caches come from the object returned by AsynImageLoader.getInstance(context), so
        // each decode info uses whatever caches that object holds.
        this.memoryCache = AsynImageLoader.getInstance(context).getHashMap();
        this.discCacheAware = AsynImageLoader.getInstance(context).getDiscCache();
    }

}
