/*
 * Stand-in for the Qiniu cloud storage SDK (outside code: its default upload goes to Qiniu's own
 * servers, which can't be reached here). Written from the app's callers.
 */
package com.qiniu.android.http;

/** How an upload ended: the HTTP status and, on failure, why. */
public final class ResponseInfo {
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
