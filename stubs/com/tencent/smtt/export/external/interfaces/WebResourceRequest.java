/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the request a load error belongs to.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
    /** Whether the failed request was the page itself rather than one of its resources. */
    boolean isForMainFrame();
}
