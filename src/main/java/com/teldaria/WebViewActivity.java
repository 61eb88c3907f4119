/*
 * Shows one web page in a WebView under a title bar. The URL comes from the "weburl" intent extra,
 * both at creation and in onNewIntent when the running activity receives a new intent. The title
 * shows the privacy-policy label when the URL contains "PrivacyAgreement" and the user-agreement
 * label otherwise.
 */
package com.teldaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaririo.ball8gameghg.R;

public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        webView = (WebView) findViewById(R.id.webView);
        setSettings();
        // Settings are applied before the first load so that the first page already uses them.
        openPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPage(intent);
    }

    private void openPage(Intent intent) {
        String url = intent.getStringExtra("weburl");
        // A missing "weburl" extra gives a null url, and the contains call below then throws.
        webView.loadUrl(url);

        String title = "用户协议";

        // The match is a case-sensitive substring test anywhere in the URL.
        if (url.contains("PrivacyAgreement")) {
            title = "隐私政策";
        }

        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(title);
    }

    private void setSettings() {
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //是否显示内置缩放工具，默认false。
        webSettings.setBuiltInZoomControls(false);
        //支持缩放，默认为true,是下面setBuiltInZoomControls设置的前提条件。
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true); // 支持viewport
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小

        webSettings.setDomStorageEnabled(true);//开启localStorage功能
        webSettings.setDatabaseEnabled(true); //开启数据库功能

        //混合内容支持
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the default handling runs, so Back closes the activity rather than stepping back
        // through WebView history.
        return super.onKeyDown(keyCode, event);


    }
}
