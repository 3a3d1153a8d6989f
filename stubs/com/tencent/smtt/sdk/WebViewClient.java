/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the page-event callbacks of a com.tencent.smtt.sdk.WebView. The
 * WebView sets an android.webkit.WebViewClient on the Android WebView inside it that calls these.
 * The defaults do what Android's own client does: links load in the view, errors are ignored and
 * an SSL error cancels the load.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    /** Returns true when the app handles the url itself; false lets the view load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** The page's own load failed; the only error call on Android before 6.0. */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A load failed, the page's or one of its resources' (Android 6.0 and later). */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
