/*
 * Runs one HTTP request per loadJson call on a new background thread and sends the body back
 * through a Handler. The Handler is created on the calling thread, so loadJson must run on a
 * thread with a Looper, and both callback methods execute on that thread.
 */
package com.drasalin.http;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @ClassName: AsynJsonLoader
 * @Description: jsondata
 */
public class AsynJsonLoader {

    
    private Dialog dialog;
 
    public interface JsonCallback {
        public void parseJson(String obj);
        public void restart();
    }
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public void loadJson(final  String url,final List<NameValuePair> list,final JsonCallback jsonCallback){
       
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (dialog!=null) {
                    dialog.dismiss();
                }
                // A null result goes to restart instead of parseJson; HttpUtils_2 returns null on
                // network errors and on any non-200 status.
                if (obj!=null) {
                    String result=(String)obj;                
                    jsonCallback.parseJson(result);
                }else {
                    jsonCallback.restart();
                }
            }

        };
        new Thread(){
            @Override
            public void run() {
                String result;
                // A non-empty parameter list selects a form POST; a null or empty list sends a
                // GET.
                if (list!=null&&list.size()>0) {
                    result=new HttpUtils_2().invokePost(url, list);
                }else {
                    result=new HttpUtils_2().invokeGet(url);
                }
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    
}
