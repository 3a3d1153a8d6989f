/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the SSL error a WebViewClient receives. The app only passes it
 * along, so it has no members; com.tencent.smtt.sdk.WebView wraps Android's android.net.http.SslError
 * in it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
