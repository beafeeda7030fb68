/*
 * Shows a placeholder and then the final bitmap in a wrapped image view, so that a placeholder
 * arriving late cannot replace the final image.
 */
package com.drasalin.imageDownloader;

import android.graphics.Bitmap;

public class BaseImageCallBack implements IImageCallBack,IImageRequestUrl{

    private String memoryCacheKey;
    private BaseImageViewAware iImageAware;  
    /**
     * Set once handleBitmap has shown a bitmap; after that, startload does nothing.
     */
    private boolean ishandleBitmap=false;
    public ImageSize imageSize;
    public String imageUri;
    
    public BaseImageCallBack(BaseImageViewAware iImageAware, String imageuri,
            ImageSize imageSize) {
        super();
        this.iImageAware = iImageAware;
        this.imageUri=imageuri;
        this.imageSize=imageSize;
        // The key has the form uri_WIDTHxHEIGHT, matching the keys built by ImageDecoderInfo.
        this.memoryCacheKey=ImageDecoderInfo.getMemoryCacheKey(imageuri, imageSize);
    }


    @Override
    public void startload(Bitmap bitmap) {       //开始加载图片
        // Null or recycled bitmaps are ignored, since drawing a recycled bitmap throws.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            if (!ishandleBitmap) {
                 iImageAware.setImageBitmap(bitmap,null);                
            }           
        }
    }

    @Override
    public void setImageViewSize(int imageViewHeight) {
    }

    @Override
    public void handleBitmap(Bitmap bitmap, String requestUrl) {
        if (bitmap!=null&&!bitmap.isRecycled()) {         
            iImageAware.setImageBitmap(bitmap, requestUrl);
            ishandleBitmap=true;
        }
    }
    
    @Override
    public String getRequestUrl() {
        return iImageAware.getRequestUrl();
    }
    
    

}
