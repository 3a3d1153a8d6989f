/*
 * Stand-in for the Qiniu cloud storage SDK (outside code: its default upload goes to Qiniu's own
 * servers, which can't be reached here). Written from the app's callers.
 */
package com.qiniu.android.storage;

/** Asked while uploading whether to stop. */
public interface UpCancellationSignal {
    boolean isCancelled();
}
