/*
 * Adapts an ImageView, held only through a weak reference, to the loader's IImageAware and
 * IImageRequestUrl contracts. The reference is read again on every call, and most methods return
 * 0, null or false once the view has been garbage-collected, so a pending load does not keep a
 * discarded view alive. Size queries fall back from the measured size, to the layout parameters,
 * to the view's private maximum-size fields. Bitmaps given to a RequestImageView are passed along
 * with the URL they were loaded for.
 */
package com.drasalin.imageDownloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasalin.customView.RequestImageView;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Wrapper for Android {@link android.widget.ImageView ImageView}. Keeps weak reference of View to prevent memory leaks.
 *
 */
public class BaseImageViewAware implements IImageAware,IImageRequestUrl {

    protected Reference<ImageView> imageViewRef;
    /**
     * When true, the view's laid-out size is tried first; the constructor that takes a URI always
     * sets it to true.
     */
    protected boolean checkActualViewSize;
    private String imageUri;
    
    /**
     * Constructor
     *
     * @param imageView {@link ImageView} image view
     */
    public BaseImageViewAware(ImageView imageView,String imageUri) {
    	this(imageView, true);
    	this.imageUri=imageUri;
    }

    /**
     * Constructor
     *
     * @param imageView            {@link ImageView} image view
     * @param checkActualViewSize  <b>true</b> - the actual size of the view is used when measuring.
     */
    public BaseImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.checkActualViewSize = checkActualViewSize;
    }

    @Override
    public int getWidth() {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int width = 0;
            if (checkActualViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = imageView.getWidth(); // Get actual image width
            }
            // Example: a layout width of 200 on a view not yet laid out measures 0, so 200 is
            // used. WRAP_CONTENT (-2) and an unmeasured MATCH_PARENT (-1) are not positive and
            // fall through to the mMaxWidth lookup.
            if (width <= 0 && params != null) width = params.width; // Get layout width parameter
            if (width <= 0) width = getImageViewFieldValue(imageView, "mMaxWidth"); // Check maxWidth parameter
            return width;
        }
        return 0;
    }

    @Override
    public int getHeight() {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            final ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int height = 0;
            // Same fallback chain as getWidth, applied to height and mMaxHeight.
            if (checkActualViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = imageView.getHeight(); // Get actual image height
            }
            if (height <= 0 && params != null) height = params.height; // Get layout height parameter
            if (height <= 0) height = getImageViewFieldValue(imageView, "mMaxHeight"); // Check maxHeight parameter
            return height;
        }
        return 0;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = imageViewRef.get();
        return imageView!=null? ViewScaleType.fromImageView(imageView):null;
    }

    @Override
    public ImageView getWrappedView() {
        return imageViewRef.get();
    }

    @Override
    public boolean isCollected() {
        return imageViewRef.get() == null;
    }

    @Override
    public int getId() {
        ImageView imageView = imageViewRef.get();
        // A collected view falls back to this wrapper's own hash, so the id stays stable for the
        // wrapper but no longer matches the view's.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    /**
     * Reads a private int field of ImageView by reflection. Any reflection failure, or a value
     * outside 1 to Integer.MAX_VALUE - 1, gives 0.
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }
        return value;
    }

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		boolean isset = false;
		ImageView imageView = imageViewRef.get();
		if (imageView!=null) {
			isset = true;
			imageView.setImageDrawable(drawable);
		}
		return isset;
	}
	
	@Override
	public boolean setImageBitmap(Bitmap bitmap,String requestUrl){
		boolean isset = false;
		ImageView imageView = imageViewRef.get();
		if (imageView!=null) {
			isset = true;
			// A RequestImageView receives the request URL along with the bitmap, while a plain
			// ImageView gets only the bitmap. The return value shows only whether the view still
			// existed.
			if (imageView instanceof RequestImageView) {
			    ((RequestImageView)imageView).setImageBitmap(bitmap,requestUrl);
            }else {
                imageView.setImageBitmap(bitmap);
            }			
		}
		return isset;
	}

	

    @Override
    public String getRequestUrl() {
        ImageView imageView = imageViewRef.get();
        // Only a RequestImageView has a request URL; plain views and collected views give null.
        if (imageView!=null&&imageView instanceof RequestImageView) {
            return ((RequestImageView)imageView).getRequestUrl();
        }else {
            return null;
        }
    }

	
}
