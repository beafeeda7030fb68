/*
 * Routes page navigation for a WebView. shouldOverrideUrlLoading hands mail, map, phone, SMS,
 * Line, store, Skype and Facebook schemes to other apps through ACTION_VIEW intents, drops intent:
 * links after logging them, and loads every other URL in the same view. A loading panel supplied
 * by the caller is hidden when a page finishes or an error is reported. When that panel is null,
 * hiding is skipped.
 */
package com.melveren.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * comment: custom of webview client
 *
 */
public class MyWebViewClient_upgrade extends WebViewClient {

    private LinearLayout linear_dialog;
    private Activity webActivity;

    /**
     * The activity launches the external intents; linear_dialog is the loading indicator to hide
     * and may be null.
     */
    public MyWebViewClient_upgrade(Activity webActivity, LinearLayout linear_dialog) {
        this.webActivity = webActivity;
        this.linear_dialog = linear_dialog;
    }

    private final String TAG = "MyWebViewClient";

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        dismisss();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unused")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Each branch logs the URL at error level under its own tag, so the tag in the log shows
        // which branch ran.
        if (url.startsWith("mailto:") || url.startsWith("geo:") ||
                url.startsWith("tel:") || url.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                webActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app can open it: stay on the page
            }
            Log.e("MyWebViewClient001", url);
        } else {

            // intent: URLs are only logged; because true is still returned, nothing is loaded or
            // launched for them.
            if (url.startsWith("intent:")) {
                Log.e("MyWebViewClient002", url);
            } else if (url.startsWith("line:") || url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    webActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open it: stay on the page
                }
                Log.e("MyWebViewClient003", url);
            } else if (url.startsWith("skype:") || url.startsWith("fb:") ||
                    url.startsWith("facebook:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    webActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // app not installed: open its store page instead
                    if (url.startsWith("fb:") || url.startsWith("facebook:")) {
                        // url is reassigned here, so when this fallback runs the log below records
                        // the store URL instead of the original link.
                        url = "market://details?id=com.facebook.katana";
                    } else if (url.startsWith("skype:")) {
                        url = "market://details?id=com.skype.raider";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        webActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        // no store either: stay on the page
                    }
                }
                Log.e("MyWebViewClient004", url);
            } else {
                // The URL is loaded explicitly because returning true below stops the WebView from
                // loading it by itself.
                view.loadUrl(url);
                Log.e("MyWebViewClient005", url);
            }
        }
        // This is true on every path, so the WebView never navigates on its own; each URL has been
        // launched, loaded or dropped above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dismisss();
    }

    /**
     * This hides the panel without removing it; both onReceivedError and onPageFinished call it,
     * and a second call has no further effect.
     */
    private void dismisss() {
        if (linear_dialog != null)
            linear_dialog.setVisibility(View.GONE);
    }
}
