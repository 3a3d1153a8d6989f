/*
 * Stand-in for the Qiniu cloud storage SDK (outside code: its default upload goes to Qiniu's own
 * servers, which can't be reached here). Written from the app's callers.
 */
package com.qiniu.android.storage;

/** Told the share of the file sent so far, 0.0 to 1.0. */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
