/*
 * Stand-in for Tencent X5 (outside browser core not served here), handing on to Android's WebView,
 * written from the app's callers: the error of a failed load. The app only passes it along, so it
 * has no members.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
