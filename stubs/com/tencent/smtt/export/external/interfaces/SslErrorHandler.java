/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the answer to an SSL error. cancel() hands on to Android's
 * android.webkit.SslErrorHandler (only the first answer is passed on).
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
