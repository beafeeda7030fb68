/*
 * Loads images for views or callbacks on a fixed pool of four threads, keeping decoded bitmaps in
 * an in-memory cache keyed by URL plus size. The view path checks that cache, otherwise draws a
 * cached or freshly decoded default image and queues a LoadAndDisplayImageTask that is handed a
 * lock shared by every request for the same key. The callback path downloads into a file named
 * from the URL's hash, either in external storage or in the app cache dir, decodes it downsampled,
 * and posts the display height and then the bitmap to a Handler created on the calling thread. A
 * single instance is made on the first getInstance call and reused afterward.
 */
package com.drasalin.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.drasalin.cache.disc.DiscCacheAware;
import com.drasalin.cache.disc.DiscCacheUtils;
import com.drasalin.customView.RequestImageView;
import com.drasalin.imageDownloader.BaseImageCallBack;
import com.drasalin.imageDownloader.BaseImageViewAware;
import com.drasalin.imageDownloader.IImageCallBack;
import com.drasalin.imageDownloader.ImageDecoderInfo;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.imageDownloader.LoadAndDisplayImageTask;
import com.drasalin.utils.Constant;
import com.drasalin.utils.LRULinkedHashMap;
import com.drasalin.utils.LruCacheBitmap;
import com.drasalin.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片加载类
 */
public class AsynImageLoader {
	/**
	 * Created on the first getInstance call; the Context passed then is kept, and later contexts
	 * are ignored.
	 */
	private static AsynImageLoader asynImageLoader;
    private ExecutorService threadPool;
   /**
    * When false, the callback form of loadImage drops requests with no reply. stopLoadImage clears
    * it, and startLoadImage and gc() set it again. The ImageView form does not check it.
    */
   private boolean isStartLoad=true;
   /**
    * Bound to the thread that constructs the loader and passed to every LoadAndDisplayImageTask.
    */
   private Handler handler=new Handler();
   private LruCacheBitmap hashMap=new LruCacheBitmap();
   /**
    * Holds one lock per memory cache key, created lazily in loadImage, so tasks for the same key
    * share it.
    */
   private LRULinkedHashMap<String, ReentrantLock> reentrantLocks=new LRULinkedHashMap<String, ReentrantLock>(20);
   private LinkedList<Runnable> linkedList=new LinkedList<Runnable>();
   private Context context;
   private DiscCacheAware discCache;
   private DisplayMetrics displayMetrics;
   
   /**
    * 获取实例
    * @param context
    * @return
    */
   public static AsynImageLoader getInstance(Context context){
		if (asynImageLoader == null) {
			asynImageLoader = new AsynImageLoader(4,context);
		}
		return asynImageLoader;
   }
    /**
     * 构造方法
     * @param num 执行任务并行线程数
     */
    private AsynImageLoader(int num,Context context) {
        threadPool = Executors.newFixedThreadPool(num);
        discCache=DiscCacheUtils.createDiscCache(context, DiscCacheUtils.createFileNameGenerator(), 104857600, 100);
        this.context=context;
        displayMetrics=Utils.getInstance().getDisplayMetrics(context);
    }
    
    /**
     * 获取图片
     * @param url
     * @return
     */
    public Bitmap getBitmap(String url,ImageSize imageSize) {
    	    if(!TextUtils.isEmpty(url)){
    	    	// Removes parenthesised lowercase-alphanumeric groups and all whitespace, the same
    	    	// normalisation loadImage applies; for example "a(b1).jpg " becomes "a.jpg".
    	    	url=url.replaceAll("\\([a-z0-9]*\\)", "").replaceAll("\\s+", "");
    	    }
    		// The key is the normalised URL followed by imageSize.toString(), the same form
    		// handleFile stores under.
    		Bitmap bitmap=hashMap.get(url+imageSize.toString());
    		// A recycled bitmap is reported as absent so the caller loads it again.
    		if (bitmap!=null&&bitmap.isRecycled()) {
    			bitmap= null;
    		}
    		return bitmap;
    }
    
    /**
     * 存储图片
     * @param url
     * @param bitmap
     */
    public void put(String url,Bitmap bitmap){
    	if(!TextUtils.isEmpty(url)&&bitmap!=null){
        	hashMap.put(url, bitmap);
    	}
    }
    /**
     * 存储图片
     * @param url
     * @param bitmap
     * @param saveCache
     */
    public void put(String url,Bitmap bitmap,int saveCache){
    	if(!TextUtils.isEmpty(url)&&bitmap!=null){
        	hashMap.put(url, bitmap,saveCache);
    	}
    }
    /**
     * 系统垃圾回收
     */
    public void gc(){
    	// Requests collection and finalisation, then re-enables loading that stopLoadImage paused.
    	System.gc();
        System.runFinalization();
        isStartLoad=true;
    }
    /**
     * 移除图片缓存
     * @param url
     */
    public void gc(String url){
    	if(!TextUtils.isEmpty(url)){
        	// The bitmap is recycled before removal, so any view still holding it can no longer
        	// draw it. toNull drops the entry without recycling.
        	Bitmap bitmap=hashMap.get(url);
			if (bitmap!=null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				hashMap.remove(url);
			}
    	}
    }
    
    /**
     * 将对象置null
     * @param url
     */
    public void toNull(String url){
    	if(!TextUtils.isEmpty(url)){
    	// Removes the cache entry only, leaving the bitmap to anything that still references it.
    	Bitmap bitmap=hashMap.get(url);
		if (bitmap!=null) {
		hashMap.remove(url);
		}
    	}
    }
    
    
    /**
     * 加载图片
     * @param rawUrl 地址
     * @param imageSize 显示尺寸
     * @param imageCallBack 回调接口
     */
    public void loadImage(String rawUrl,final ImageSize imageSize,IImageCallBack imageCallBack){
    	// This Handler belongs to the calling thread, so both the size and bitmap messages are
    	// delivered back there.
    	Handler handler=getHandler(imageCallBack);
    	if(TextUtils.isEmpty(rawUrl)){
    		// An empty URL is answered at once with a null bitmap through message 1.
    		handler.obtainMessage(1, null).sendToTarget();
    		return ;
    	}
    	final String url=rawUrl.replaceAll("\\([a-z0-9]*\\)", "").replaceAll("\\s+", "");
    	// While loading is stopped, the request is dropped and the callback never fires.
    	if(isStartLoad){
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
				    getHaveSample(url,handler,imageSize);
				}
			});
    	}
    }
    
    /**
     * 加载图片绘制到imageView
     * @param rawUrl
     * @param imageSize
     * @param imageView
     */
    public void loadImage(String rawUrl, final ImageSize imageSize,ImageView imageView) {
		  // The URL is recorded first so late results for older URLs are ignored. The call returns
		  // early if this image is already on screen.
		  if (imageView instanceof  RequestImageView) {
			RequestImageView requestImageView = (RequestImageView) imageView;
			requestImageView.setRequestUrl(rawUrl);
			if (!requestImageView.isNeedLoading(rawUrl)) {
				return;
			}
		  }
		final BaseImageViewAware baseImageViewAware = new BaseImageViewAware(imageView,rawUrl);
		// An empty URL shows only the default image.
		if (TextUtils.isEmpty(rawUrl)) {
			showDefaultImage(imageSize, baseImageViewAware);
			return ;
		}
		// 同一时间,一个url 只能有一个线程  去处理;
		String urlKey = ImageDecoderInfo.getMemoryCacheKey(rawUrl, imageSize);
		// Reuses this key's lock if one exists, otherwise stores a new one, so tasks for the same
		// key synchronise on the same lock.
		ReentrantLock reentrantLock = reentrantLocks.get(urlKey);
		if (reentrantLock == null) {
			reentrantLock = new ReentrantLock();
			reentrantLocks.put(urlKey, reentrantLock);
		}
		// A memory hit is drawn right away on the caller's thread and no task is queued.
		Bitmap bitmap = hashMap.get(urlKey);
		if (bitmap != null && !bitmap.isRecycled()) {
			baseImageViewAware.setImageBitmap(bitmap, rawUrl);
		}else {
			// On a miss the placeholder is shown first, then the fetch runs in the pool with the
			// shared handler and this key's lock.
			this.showDefaultImage(imageSize, baseImageViewAware);
			final BaseImageCallBack imageCallBack=new BaseImageCallBack(baseImageViewAware, rawUrl, imageSize);
			LoadAndDisplayImageTask command = new LoadAndDisplayImageTask(context, rawUrl, imageSize, imageCallBack, handler, reentrantLock);
			linkedList.add(command);
		    linkedList.removeLast();
			threadPool.execute(command);
		}
		  
	 }
    
    /**
     * 默认图片,如果有就  不再  分配内存空间
     * @param imageSize
     * @param baseImageViewAware
     */
    private void showDefaultImage(final ImageSize imageSize,final BaseImageViewAware baseImageViewAware){
    	// The default image is keyed as a drawable URI plus size, so each size's placeholder is
    	// decoded once and then reused from memory.
    	String imageUri="drawable://"+imageSize.getDefaultImageResourceId();
        String memoryCacheKey=ImageDecoderInfo.getMemoryCacheKey(imageUri, imageSize);
        Bitmap bitmap=hashMap.get(memoryCacheKey);
	    	if (bitmap != null && !bitmap.isRecycled()) {
	    		// A null url makes a RequestImageView take its placeholder branch and clear its
	    		// shown state.
	    		baseImageViewAware.setImageBitmap(bitmap, null);
	    	}else {
	    		bitmap = Utils.getAvailableBitmapById(context.getResources(), imageSize.getWidth(), imageSize.getHeight(),imageSize.getDefaultImageResourceId());
	    		if (bitmap != null) {
	    			baseImageViewAware.setImageBitmap(bitmap, null);
		    		hashMap.put(memoryCacheKey, bitmap);
				}
			}
		}
	
    
	/**
     * 获取处理的handler
     * @param imageCallBack
     * @return
     */
    private Handler getHandler(final IImageCallBack imageCallBack){
    Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// what 0 carries the computed display height as an Integer. what 1 carries the decoded
    		// bitmap, or null for an empty URL.
    		switch (msg.what) {
    		case 0: {
				Object object = msg.obj;
				if (object != null) {
					Integer imageViewHeight = (Integer) object;
					imageCallBack.setImageViewSize(imageViewHeight);
				}
			}break;
    		case 1: {
				Object object = msg.obj;
				if (object != null) {
					Bitmap bitmap=(Bitmap) object;
				    imageCallBack.handleBitmap(bitmap,null);
				}else {
					imageCallBack.handleBitmap(null,null);
				}
			}break;
			default:
				break;
			}
    	 }
    	};
    	return handler;
    }
    
    /**
     * 加载图片
     * @param url
     * @param handler
     */
    protected void getHaveSample(String url,Handler handler,ImageSize imageSize) {
    	String savePath="";
    	String state = Environment.getExternalStorageState();
    	//如果状态不是可写的说明不可用
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		savePath=Constant.IMG_DIR;
    		viewMemory(savePath);
		}else {
			savePath=context.getCacheDir().getAbsolutePath()+"/images/";
		}
    	
    	File file=new File(savePath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		// The file is named by url.hashCode(), so a later request for the same URL finds it on
		// disk and skips the download.
		String imgPath=savePath+url.hashCode();
		file=new File(imgPath);
		if(file.exists()){
			System.out.println("本地图片存在:"+url);
			handleFile(handler, imgPath, url,imageSize);
		}else{
			//请求下载
			HttpURLConnection mHttpURLConnection=null;
			InputStream is=null;
			FileOutputStream fos=null;
			try {
				URL mURL=new URL(url);
				mHttpURLConnection=(HttpURLConnection) mURL.openConnection();
				// Asking for identity encoding keeps the server from compressing the body, so the
				// bytes written are the image file itself.
				mHttpURLConnection.setRequestProperty("Accept-Encoding", "identity");
				// A non-200 response sends nothing to the handler, so the callback is not called.
				if(mHttpURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
					is=mHttpURLConnection.getInputStream();
					//开启文件流
					fos=new FileOutputStream(imgPath);
					byte[] bt=new byte[1024];
					int len=-1;
					while((len=is.read(bt))!=-1){
						fos.write(bt, 0, len);
					}
						is.close();
						fos.close();
						handleFile(handler, imgPath, url,imageSize);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Deleting the partial file stops the next request from finding it and decoding a
				// truncated image.
				e.printStackTrace();
				//下载中断,删除不完整的文件
				file.delete();
			} finally {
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
				if (mHttpURLConnection != null)
					mHttpURLConnection.disconnect();
			}
		}		
	}
    
    
    /**
     * 查看内存,可用空间不足时清空图片目录
     * @param savePath
     */
    private void viewMemory(String savePath) {
    	File f = Environment.getExternalStorageDirectory();
    	StatFs fs = new StatFs(f.getPath());
    	int bockSize = fs.getBlockSize();
    	fs.getBlockCount();
    	int aBockCount = fs.getAvailableBlocks();
    	//获得的内存单位是M
    	float size  = aBockCount * (bockSize / (1024.0f * 1024.0f));
    	
    	if (size < 330) {
    		File dir = new File(savePath);
    		if (dir.exists()) {
    			File[] listFiles = dir.listFiles();
    			for (int i = 0; i < listFiles.length; i++) {
    				if (listFiles[i].exists()) {
    					listFiles[i].delete();
    				}
    			}
    		}
		}
    }
    
    /**
     * 格式化单位
     * @param bs
     * @return
     */
    private String formatSize(long bs)
    {
         if(context != null)
        {
            //该方法由系统实现，传入一个byte为单位的参数，变成KB，MB
            return Formatter.formatFileSize(context, bs);
        }
        else
        {
            return null;
        }
    }
     
    /**
     * 处理图像文件  0:获得支持的分辨率
     * @param handler
     * @param imgPath
     * @param url
     */
    private void handleFile(Handler handler,String imgPath,String url,ImageSize imageSize){
    	try {
    		//0:获得支持的分辨率
			FileInputStream is=new FileInputStream(imgPath);
			BitmapFactory.Options	options=new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeStream(is,null, options);
			int w=options.outWidth;
			int h=options.outHeight;
			is.close();
			//获得imageViewWidth/height
			float bili=(float)h/w;
			//按比例缩放显示大小一半
			int showHeight=(int) ((displayMetrics.widthPixels*2/4)*bili);
			// The height is posted before the full decode, so the receiver gets the size before
			// the bitmap.
			Message message=handler.obtainMessage(0, showHeight);
			handler.sendMessage(message);
			
			//1:获得图片 
			FileInputStream fIs=new FileInputStream(imgPath);

			BitmapFactory.Options options1=new BitmapFactory.Options();
			//获得整个图的 有效的分辨率
			options1.inJustDecodeBounds=false;
			//清除过期对象,防止oom
			options1.inPurgeable=true;
			options1.inInputShareable = true;
			options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options1.inSampleSize=getSampleSize(w,h,imageSize,showHeight);
			
			Bitmap bitmap=BitmapFactory.decodeStream(fIs, null, options1);	
			// A file that cannot be decoded is deleted so the next request downloads it again.
			if(bitmap==null){
				new File(imgPath).delete();
				Log.e("bitmap为空........",url);
			}
			
			fIs.close();
			
			if (bitmap != null) {
				// Stored under URL plus size string, the key that getBitmap looks up.
				put(url + imageSize.toString(), bitmap);
				Message msg=handler.obtainMessage(1, bitmap);
				handler.sendMessage(msg);
			}
    	}catch (OutOfMemoryError e) {
			// On out-of-memory the cache gives up an entry, both requested dimensions shrink by a
			// tenth in integer arithmetic (500 becomes 450), and the decode retries recursively.
			// imageSize is changed in place, so the caller's object keeps the smaller size.
			hashMap.remove();
			imageSize.width=imageSize.width*9/10;
			imageSize.height=imageSize.height*9/10;
			handleFile(handler, imgPath, url, imageSize);
		}catch (FileNotFoundException e) {
			e.toString();
		}catch (Exception e) {
			e.toString();
		}
		
    }
    
    
    /**
     * Divides the original size by the target size per axis using integer division and returns the
     * larger quotient. The screen size is the target when no size is given. For example, a
     * 2000×1500 image with a 480×800 target gives 4 and 1, so the result is 4.
     */
    protected int getSampleSize(int originW,int originH,ImageSize imageSize,int height){
        int realW=0;
        int realH=0;
    	if (imageSize == null || imageSize.width == 0 || imageSize.height == 0) {
    		realW=displayMetrics.widthPixels;
    		realH=displayMetrics.heightPixels;
    	}else {
			realW = imageSize.width;
			realH = imageSize.height;
		}
        int widthRadio=0;
        int heightRatio=0;
			widthRadio = originW/realW;
			heightRatio=originH/realH;
       return Math.max(widthRadio, heightRatio);
    }
    
    
    /**
     * start loading
     */
    public void startLoadImage(){
    	isStartLoad=true;
    }
    
    /**
     * stop loading 
     */
    public void stopLoadImage(){
    	isStartLoad=false;
    }

	public LruCacheBitmap getHashMap() {
		return hashMap;
	}

	public DiscCacheAware getDiscCache() {
		return discCache;
	}
    
    
}
