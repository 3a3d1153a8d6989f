/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers. There is no X5 core: the view is a FrameLayout holding an
 * android.webkit.WebView that fills it, and every call is handed on to that view. The app's X5
 * WebViewClient and WebChromeClient get their calls from an android.webkit client set on the
 * inner view that wraps them; getX5WebViewExtension() is always null.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;

public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(webView.getSettings());
        }
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    /** The X5 core's extension object; there is no X5 core here, so always null. */
    public Object getX5WebViewExtension() {
        return null;
    }

    /** Colours this view and the Android WebView inside it, which would otherwise cover it. */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        webView.setBackgroundColor(color);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client == null ? null : new ClientBridge(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client == null ? null : new ChromeClientBridge(client));
    }

    /** Hands the Android view's page events on to the app's X5 client, with this view as the view. */
    private class ClientBridge extends android.webkit.WebViewClient {
        private final WebViewClient client;

        ClientBridge(WebViewClient client) {
            this.client = client;
        }

        // Android 7.0+ calls the WebResourceRequest form, whose default calls this one.
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        // Android 6.0+: every failed load, page or resource.
        @Override
        public void onReceivedError(android.webkit.WebView view,
                                    final android.webkit.WebResourceRequest request,
                                    final android.webkit.WebResourceError error) {
            client.onReceivedError(WebView.this, request::isForMainFrame, new WebResourceError() {
                @Override
                public String toString() {
                    return error.getErrorCode() + " " + error.getDescription();
                }
            });
        }

        // Before Android 6.0 only the page's own failures come, here; later ones come above.
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view,
                                       final android.webkit.SslErrorHandler handler,
                                       final android.net.http.SslError error) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                private boolean answered;

                @Override
                public void cancel() {
                    if (!answered) {
                        answered = true;
                        handler.cancel();
                    }
                }
            }, new SslError() {
                @Override
                public String toString() {
                    return String.valueOf(error);
                }
            });
        }
    }

    /** Hands the Android view's browser-UI events on to the app's X5 chrome client. */
    private class ChromeClientBridge extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        ChromeClientBridge(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap poster = client.getDefaultVideoPoster();
            return poster != null ? poster : super.getDefaultVideoPoster();
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }
    }
}
