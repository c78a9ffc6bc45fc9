/*
 * onCreate does all the work: it enables JavaScript, installs a default WebViewClient and loads
 * the extra.
 */
package com.oblalor.manga.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblalor.manga.R;
import com.oblalor.manga.base.RewardVideoActivity;

/**
 * Shows the page of its "url" extra; links open inside the same view.
 */
public class WebviewActivity extends RewardVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without any WebViewClient set, the WebView hands clicked links to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the view blank instead of loading null.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
