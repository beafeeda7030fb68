/*
 * Configures a WebView at inflation with JavaScript, pop-up windows, zoom, DOM storage, a web
 * database and an HTML5 application cache, and turns off password and form-data saving. Database
 * and app-cache files go under private directories of the application context. Only a
 * context-and-attributes constructor exists.
 */
package com.drasalin.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends WebView {

	private Context context;
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	    ini();
	}
	
	private void ini(){
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		WebSettings wvsetting = getSettings();
		wvsetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
		wvsetting.setJavaScriptEnabled(true);
		wvsetting.setJavaScriptCanOpenWindowsAutomatically(true);
		wvsetting.setSupportMultipleWindows(true); 
		wvsetting.setSupportZoom(true); 
		
		// html5的离线缓存代码
		wvsetting.setSavePassword(false);
		wvsetting.setSaveFormData(false);
		wvsetting.setDomStorageEnabled(true);
		wvsetting.setDatabaseEnabled(true);
		String dbPath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		wvsetting.setDatabasePath(dbPath);

		wvsetting.setAppCacheEnabled(true);
		// The app cache limit is 1024*1024*8 bytes, that is 8 MiB.
		wvsetting.setAppCacheMaxSize(1024 * 1024 * 8);// 8M
		String appCaceDir = context
				.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		wvsetting.setAppCachePath(appCaceDir);

		wvsetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Image blocking is switched on and then immediately off, so network images load normally
		// once setup ends.
		wvsetting.setBlockNetworkImage(true);
		wvsetting.setBlockNetworkImage(false);
	}
}
