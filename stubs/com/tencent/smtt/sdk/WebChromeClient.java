/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the browser-UI callbacks of a com.tencent.smtt.sdk.WebView. The
 * WebView sets an android.webkit.WebChromeClient on the Android WebView inside it that calls these.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebChromeClient {

    /** The picture shown for a video before it plays; null lets the view use its own. */
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Load progress, 0 to 100. */
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
