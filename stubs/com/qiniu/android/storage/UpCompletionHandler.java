/*
 * Stand-in for the Qiniu cloud storage SDK (outside code: its default upload goes to Qiniu's own
 * servers, which can't be reached here). Written from the app's callers.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Told on the main thread how an upload ended. */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
