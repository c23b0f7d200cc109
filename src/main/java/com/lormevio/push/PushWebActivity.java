/*
 * Opens a URL from a push in a full-screen WebView and titles the page with the push title;
 * callers build the launch intent through createIntent.
 */
package com.lormevio.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示推送的网页（推送 type 为 0）
 */
public class PushWebActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * onCreate reads these extras back under the same keys.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, PushWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = new WebView(this);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
