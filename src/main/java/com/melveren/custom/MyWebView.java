/*
 * Builds a WebView that configures itself when inflated from a layout. The constructor stores the
 * context and then runs one setup pass, which turns on scripting, DOM and database storage and
 * caching under app-private directories. It then starts cookie syncing and clears session cookies.
 */
package com.melveren.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 *
 * comment: custom of webview with cookie
 *
 */
public class MyWebView extends WebView {

    private Context context;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must be assigned before ini(), which reads it to resolve the database and cache
        // directories.
        this.context = context;
        ini();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void ini() {
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings wvsetting = this.getSettings();
        wvsetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wvsetting.setJavaScriptEnabled(true);
        wvsetting.setAllowFileAccess(true);
        wvsetting.setJavaScriptCanOpenWindowsAutomatically(true);
        wvsetting.setSupportMultipleWindows(true);

        wvsetting.setSupportZoom(true);

        wvsetting.setSavePassword(false);
        wvsetting.setSaveFormData(false);
        wvsetting.setDomStorageEnabled(true);
        wvsetting.setDatabaseEnabled(true);
        String dbPath = context.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        wvsetting.setDatabasePath(dbPath);
        wvsetting.setAppCacheEnabled(true);
        // The cap is 1024 * 1024 * 8 = 8,388,608 bytes, that is 8 MB.
        wvsetting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCaceDir = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        wvsetting.setAppCachePath(appCaceDir);

        wvsetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wvsetting.setBlockNetworkImage(true);
        wvsetting.setBlockNetworkImage(false);

        // createInstance must run before getInstance, which throws otherwise; session cookies are
        // then removed, so this view starts without any left over.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }
}
