// Stands in for Apache Cordova's CordovaWebView, which is not shipped here: a plain
// android.webkit.WebView with JavaScript on; every URL it loads is also logged.
package org.apache.cordova;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class CordovaWebView {
    private static final String TAG = "CordovaWebView";
    private final WebView webView;

    public CordovaWebView(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        Log.i(TAG, "loadUrl " + url);
        webView.loadUrl(url);
    }
}
