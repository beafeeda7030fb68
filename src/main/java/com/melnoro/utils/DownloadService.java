/*
 * Started service that downloads an APK for each start request, shows progress in a custom
 * notification and opens the installer when done. onStartCommand reads the BeanAppRecommendation
 * from the intent and runs loadFile on a new thread with the next integer id. loadFile streams the
 * bean's URL to external storage and calls sendMsg, which wraps the progress, id, notification and
 * file Uri in a Holder and posts it to handler. On the main thread the handler updates or cancels
 * the notification, keyed by URL in notificationCache, or launches the installer.
 */
package com.melnoro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.fenrolor.yuefu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service{
	private NotificationManager notificationMrg;
	private Holder holder;
	private List<BeanAppRecommendation> mList_Recommend = new ArrayList<BeanAppRecommendation>();
	/**
	 * Maps a URL, as returned by getLoadUrl, to its notification, so later progress updates reuse
	 * the same Notification object.
	 */
	private Map<String,Notification> notificationCache = new HashMap<String,Notification>();
	/**
	 * Message payload built by sendMsg: count is a percentage, flag the notification id, Uri the
	 * saved file and notify the notification built in loadFile.
	 */
	public class Holder{
		int count;
		int flag;
		Uri Uri;
		BeanAppRecommendation recommend_Data;
		Notification notify;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	/**
	 * Incremented once per download on its worker thread, so the first download gets notification
	 * id 1.
	 */
	int flag = 0;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    super.onStartCommand(intent, flags, startId);
	    final BeanAppRecommendation recommend_data = (BeanAppRecommendation) intent.getSerializableExtra("recommend_data");
	    // Optional; loadFile falls back to the launcher icon when it is null.
	    final Bitmap bitmap = (Bitmap) intent.getParcelableExtra("bitmap");
	    mList_Recommend.add(recommend_data);//保存下载数据
	    Runnable start = new Runnable() {

	        @Override
	        public void run() {
	            loadFile(recommend_data,++flag,bitmap);
	        }
	    };
	    new Thread(start){}.start();
	    // If the process is killed, the system restarts the service and delivers this intent
	    // again.
	    return START_REDELIVER_INTENT;
	} 
	
	private String getLoadUrl(BeanAppRecommendation recommend_data){
		String path = recommend_data.getUrl();
		if (!path.startsWith("http://")) path = "http://" + path;
		return path;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created with the service on the main thread. Code 1 is progress and 2 is done; any other
	 * code, including the -1 sent on failure, is ignored.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Holder data = (Holder) msg.obj;
            if(!Thread.currentThread().isInterrupted()){
                switch (msg.what) {
                    case 1:
                        // At 99 percent or more the notification with the Holder's id is removed.
                        if(data.count >= 99)//完成
                            notificationMrg.cancel(data.flag);//删除通知
                        else if(notificationCache.containsKey(getLoadUrl(data.recommend_Data))){
                            Notification notification = notificationCache.get(getLoadUrl(data.recommend_Data));
                            notification = displayNotificationMessage(notification,data.count,data.flag,data.recommend_Data);
                            notificationCache.put(getLoadUrl(data.recommend_Data), notification);
                        }else{
                        	Notification notification = data.notify;
                        	notification = displayNotificationMessage(notification,data.count,data.flag,data.recommend_Data);
                        	notificationCache.put(getLoadUrl(data.recommend_Data), notification);
                        }
                        break;
                    case 2:
                    	openfile(data.Uri);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    
   /**
    * Rewrites the title, percentage text and progress bar in the notification's RemoteViews and
    * posts it again under flag. The true argument makes the bar indeterminate, so the exact value
    * shows only in the text.
    */
   private Notification displayNotificationMessage(Notification notification,int count,int flag,BeanAppRecommendation recommend_data){
      RemoteViews contentView = notification.contentView;
      if(recommend_data.getName() == null)
    	  contentView.setTextViewText(R.id.n_title, "约付");
      else
    	  contentView.setTextViewText(R.id.n_title,recommend_data.getName());
      contentView.setTextViewText(R.id.n_text, (count + "% "));
      contentView.setProgressBar(R.id.n_progress, 100, count, true);
      notification.contentView = contentView;
      notificationMrg.notify(flag, notification);//显示通知
      return notification;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Runs on a worker thread with flag as the notification id; builds the first notification,
     * then downloads the file and reports progress about every tenth of the file.
     */
    public void loadFile(BeanAppRecommendation recommend_data,int flag,Bitmap bitmap){
    	//根据HttpEntity的getContentLength获取要下载的文件的大小
        //根据HttpEntity的getContent获取服务端返回的流数据
        //通过IO操作，将流数据写出到手机上
    	
    	
        Intent notificationIntent = new Intent(getApplicationContext(),this.getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),0, notificationIntent, 0);
        //先构建Notification
        Notification notification = new Notification(R.drawable.ic_launcher,"约付开始下载",System.currentTimeMillis());
        // The ongoing flag stops the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        if(bitmap == null){
        	 contentView.setImageViewResource(R.id.n_icon, R.drawable.ic_launcher);
        }else{
        	 contentView.setImageViewBitmap(R.id.n_icon, bitmap);
        }
       
        contentView.setTextViewText(R.id.n_title, "准备下载");
        contentView.setTextViewText(R.id.n_text, "0% ");
        contentView.setProgressBar(R.id.n_progress, 100, 0, true);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // c is the next progress fraction that triggers a report; it starts at 0 and rises by 0.1.
        double c = 0; 
        //执行下载
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(getLoadUrl(recommend_data));
        try{
        	HttpEntity entity = httpClient.execute(httpGet).getEntity();
        	double length = entity.getContentLength();
        	InputStream is = entity.getContent();
        	FileOutputStream fileOutputStream = null;
        	File file = null;
        	if(is!=null){
        		// Saved at the storage root as the bean's name plus .apk, replacing any file with
        		// that name.
        		file = new File(Environment.getExternalStorageDirectory(),recommend_data.getName()+".apk");
        		fileOutputStream = new FileOutputStream(file);
        		byte[] buf = new byte[1024];
        		int ch = -1;
        		float count = 0;
        		int load = 0;
        		while((ch = is.read(buf)) != -1){
        		    fileOutputStream.write(buf, 0, ch);
        		    count += ch;
        		    double process = count / length;
        		    // Example with length 10000: after 1024 bytes process is 0.1024 >= 0, so c
        		    // becomes 0.1 and 10 is sent; after 2048 bytes, 0.2048 >= 0.1 reports 20.
        		    if(process >= c){
        		        c +=0.1;
        		        load = (int) (count*100 / length);
        		        sendMsg(1, load, recommend_data, notification,flag,null);
        		    }
        		}
        	} 
        	// Message 2 carries the file Uri and makes the handler open the installer.
        	sendMsg(2, 0, recommend_data, notification,0,Uri.fromFile(file));
        	fileOutputStream.flush();
        	if(fileOutputStream!=null){
        		fileOutputStream.close();
        	}
        }catch(Exception e){
            // Failures post code -1, which the handler does not act on, so the notification stays
            // as it was.
            sendMsg(-1, 0, recommend_data, notification,0,null);
        }
    }
    /**
     * A new Holder is built for each message and also kept in the holder field; arg1 is always 0,
     * and the data travels in obj.
     */
    private void sendMsg(int what,int count,BeanAppRecommendation recommend_data,Notification notification,int flag,Uri uri){
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = 0;
        holder = new Holder();
        holder.recommend_Data = recommend_data;
        holder.count = count;
        holder.flag = flag;
        holder.notify = notification;
        holder.Uri = uri;
        msg.obj = holder;
        handler.sendMessage(msg);
    }
    public void openfile(Uri url){  
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK is needed because the activity is started from a Service context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setDataAndType(url,"application/vnd.android.package-archive");  
        startActivity(intent);  
    }  
}
