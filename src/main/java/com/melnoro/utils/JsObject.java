/*
 * Exposes native actions to JavaScript in a WebView; the page can call only the methods marked
 * @JavascriptInterface. These calls open MainActivity or WebActivity, close the activity, show an
 * alert, share content or return the cookie data stored by SharePreferencesUtils.
 */
package com.melnoro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.melveren.custom.MyWebView;
import com.fenrolor.yuefu.Constant;
import com.fenrolor.yuefu.MainActivity;
import com.fenrolor.yuefu.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObject {
	private Activity activity;
	private MyWebView myWebView1;
	
	public JsObject(Activity activity) {
		super();
		this.activity = activity;
	}
	

	/**
	 * This form also keeps the WebView; the single-argument form leaves myWebView1 null.
	 */
	public JsObject(Activity activity, MyWebView myWebView1) {
		super();
		this.activity = activity;
		this.myWebView1 = myWebView1;
	}


	@JavascriptInterface  
	public void getMessage(String name,String pwd){
		System.out.println("用户名是:" + name);
		// Switches to MainActivity and finishes the current activity, so Back does not return to
		// this page.
		activity.startActivity(new Intent(activity,MainActivity.class));
		activity.finish();
	}
	@JavascriptInterface  
	public JSONObject getCliendMessage() throws JSONException{
		return SharePreferencesUtils.getCookie(activity);
	}
	@JavascriptInterface  
	public void bridgeCall(String name,String method){
		
	}
	@JavascriptInterface  
	public void  nativePushView(String title,String url){
		
		Intent intent = new Intent(activity,WebActivity. class);
		intent.putExtra("title", title);
		// The page path is appended to Constant.htmlserver after a slash, e.g. "a.html" becomes
		// htmlserver + "/a.html".
		intent.putExtra("url", Constant.htmlserver + "/" + url);
		activity.startActivity(intent);
	}
	@JavascriptInterface  
	public void  finish(){
		// The guard makes repeated calls from the page do nothing once the activity is finishing.
		if (null != activity && !activity.isFinishing()) {
			activity.finish();
		}
		
	}
	@JavascriptInterface  
	public void  showDialog(String message){
		new AlertDialog.Builder(activity)
	    .setTitle("系统提示!")
	    .setMessage(message)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener(){  
	    	@Override  
	        public void onClick(DialogInterface dialog, int which) { 
	    		dialog.dismiss();
	    	}  
	    })
	    .create()  
	    .show();
	}
	@JavascriptInterface  
	public void  showShare(String title,String message,String url){
		System.out.println("showShare:" + title + "/" + message + "/" + url);
		MultiUtils.showShare(activity, title, message, url);
	}

}
