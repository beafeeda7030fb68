/*
 * An ImageView that remembers the URL it last requested and the bitmap it currently shows. A
 * loader's late result is drawn only when it still matches the current request, and a repeat
 * request for the image already on screen can be skipped. setRequestUrl is called before loading,
 * and setImageBitmap(bm, url) and isNeedLoading both consult the same three fields.
 */
package com.drasalin.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drasalin.imageDownloader.IImageRequestUrl;

public class RequestImageView extends ImageView implements IImageRequestUrl {
	private String requestUrl;//请求地址
	private Bitmap    isShowingBitmap;
	private String isShowingUrl;
	
	public RequestImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RequestImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RequestImageView(Context context) {
		super(context);
	}
	
    /**
     * 设置新的请求地址
     * @param requestUrl
     */
    public void setRequestUrl(String requestUrl){
    	this.requestUrl=requestUrl;
    }
    /**
     * 设置绘制图片
     */
    public void setImageBitmap(Bitmap bm,String url) {
    	//地址相同,才显示
    	if(!TextUtils.isEmpty(requestUrl)&&!TextUtils.isEmpty(url)&&bm!=null&&!bm.isRecycled()&&requestUrl.equals(url)){
    		// Redrawing is skipped when this URL's bitmap is already shown and has not been
    		// recycled.
    		if(!url.equals(isShowingUrl)||isShowingBitmap==null||isShowingBitmap.isRecycled()){
    			setImageBitmap(bm);
                isShowingBitmap=bm;
    			isShowingUrl=url;
    		}
    	}
    	//加载中
    	if(TextUtils.isEmpty(url)){
			// An empty url marks a placeholder. It is drawn regardless of requestUrl, and the
			// shown state is cleared so the next real image is not taken for a duplicate.
			setImageBitmap(bm);
			isShowingBitmap=null;
			isShowingUrl=null;
			System.out.println("加载中...........");
    	}
    }
    
   public boolean isNeedLoading(String requestUrl){
	   //当前已显示该地址的图片,无需再加载
		if(!TextUtils.isEmpty(requestUrl)&&requestUrl.equals(isShowingUrl)&&isShowingBitmap!=null&&!isShowingBitmap.isRecycled()){
			System.out.println("显示的正是该url的图片,无需再请求............");
			return false;
		}
		return true;
   }
    /**
	 * 获取请求路径
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

}
