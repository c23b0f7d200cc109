/*
 * Shows one web page in a WebView, under a title bar whose text follows the page's title. The
 * address comes from the URL_EXTRA extra, or from the url query parameter of a deep link whose
 * host is link; the link wins only when it is an http or https address. Navigation stays inside
 * the same WebView. Both the back key and the left image step back through its history before
 * closing the activity.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

public class WebActivity extends AbsMVVMBaseActivity {

    /**
     * Address to load; the deep-link value replaces it only after passing isWebUrl.
     */
    private String url;
    public final static String URL_EXTRA = "URL_TAG";

    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    /**
     * This screen has no presenter.
     */
    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_main_layout;
    }



    @Override
    protected void initData() {
        url = getIntent().getStringExtra(URL_EXTRA);
        Uri uri = getIntent().getData();
        if (uri != null) {
            if ("link".equals(uri.getHost())){
                String link = uri.getQueryParameter("url");
                if (isWebUrl(link)) {
                    url = link;
                }
            }
        }
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every load bypasses the cache and goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Null titles are skipped, so the previous title stays shown.
                if(title != null){
                    titleTextView.setText(title);
                }
            }
        });
        // setMixedContentMode exists only from API 21; here http content inside https pages is
        // never allowed.
        if (Build.VERSION.SDK_INT>=21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//不加载https页面中的Http内容
        }
        mWebView.setWebViewClient(new WebViewClient(){

            // Every navigation, including non-web schemes, is loaded into this same WebView
            // instead of being handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Cancelling makes any page with a certificate error fail to load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mWebView.loadUrl(url);

        // Behaves like the back key: goes back in the page history first, and only closes the
        // screen when there is none.
        leftImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back with no history, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before destroying it, and nulls the field so
        // nothing later uses it; all of this runs before the base onDestroy.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "Web链接页";
    }

    /**
     * Opens the page for url; a null url loads nothing useful.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL_EXTRA, url);
        context.startActivity(intent);
    }
}
