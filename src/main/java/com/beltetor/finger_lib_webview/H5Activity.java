/*
 * Base screen that shows a web page in a Tencent X5 WebView with an action bar and a progress bar,
 * and leaves subclasses to supply the start URL, the JavaScript bridge object and the name the
 * page reaches it by. onCreate configures the view in initWebView and only then loads getUrl(), so
 * the bridge and both clients are in place for the first page. The web view client records each
 * started URL, swaps failed main-frame loads for a bundled error page, hands tel: links to the
 * system and reports finished pages to an optional listener, while the chrome client drives the
 * title and progress bar.
 */
package com.beltetor.finger_lib_webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.beltetor.finger_lib_actionbar.FingerActionBar;
import com.beltetor.finger_lib_actionbar.FingerActionBarHelper;
import com.beltetor.finger_lib_common_base.FingerBaseAppCompatActivity;
import com.beltetor.finger_lib_common_base.config.EnvironmentUtils;

public abstract class H5Activity extends FingerBaseAppCompatActivity {

    protected WebView webView;
    protected ProgressBar bar;

    public abstract String getUrl();

    public abstract H5Interation getH5Interation();

    public abstract String getH5MethodName();


    protected void loadError(){
        webView.loadUrl(H5Helper.ERROR_PAGE_PATH);
    }


    /**
     * Optional callback fired from onPageFinished; while it is null, finished pages are not
     * reported to anyone.
     */
    private HtmlPageFinish pageFinish = null;

    private FingerActionBar actionBar;

    /** The page loading or shown, kept for the bridge, which is called on the web view's own thread. */
    protected volatile String pageUrl;

    public void setPageFinish(HtmlPageFinish pageFinish) {
        this.pageFinish = pageFinish;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        // Starts with an empty title; the page's title fills it later through onReceivedTitle.
        actionBar = FingerActionBarHelper.init(this, "");
        webView =  findViewById(R.id.webView);
        bar = findViewById(R.id.progress_html5);
        initWebView();
        webView.loadUrl(getUrl());
        Log.e("xxh","X5CoreResult:"+webView.getX5WebViewExtension());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load in progress, then destroys the view, which cannot be used after this
        // call.
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // The error page is its own history entry after the failed page, so back from it leaves
        // the activity instead of stepping back to the address that failed.
        if (webView != null && webView.canGoBack() && !H5Helper.ERROR_PAGE_PATH.equals(webView.getUrl())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void initWebView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is switched on only in develop mode, and only on
            // KitKat and later.
            if (EnvironmentUtils.isDevelopMode()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // Pages are always fetched from the network, DOM storage is on, and JavaScript is enabled
        // so the bridge registered below can be called. The user agent comes from getUserAgent,
        // which subclasses can override.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString(getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(getH5Interation(), getH5MethodName());
        webView.setWebViewClient(new TuoWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public Bitmap getDefaultVideoPoster() {
                return BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if(!TextUtils.isEmpty(s) && !s.toLowerCase().startsWith("http")){
                    actionBar.setCenterText(s);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and reappears for any lower value, so a later load shows it
                // again: 100 hides it, and a following 10 makes it visible at 10.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    public class TuoWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated when each load starts, so the bridge sees the page being loaded even before
            // it finishes.
            pageUrl = url;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older-style callback: any error it reports replaces the page with the bundled error
            // page.
            loadError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // isForMainFrame needs Lollipop. Failed sub-resources such as images are ignored, and
            // only a failed main page shows the error page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame()) {
                    loadError();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links are opened through an ACTION_VIEW intent and the web view does not load
            // them; every other URL gets the default handling.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Cancelling refuses the connection, so a page with any SSL error does not load.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (pageFinish != null) {
                pageFinish.pageFinish(view, url);
            }
        }

    }

    /**
     * Returns the web view's current user agent unchanged; it reads the view's settings, so it
     * works only once webView is assigned.
     */
    protected String getUserAgent(){
        return webView.getSettings().getUserAgentString();
    }

    public interface HtmlPageFinish {
        void pageFinish(WebView webView, String url);
    }

    //供H5访问的交互方法。要添加新方法，直接在里面加一个方法就好。
    public static abstract class H5Interation{
        @JavascriptInterface
        public abstract void open(String url);

        @JavascriptInterface
        public abstract String getUser();

        @JavascriptInterface
        public abstract void login();
    }
}
