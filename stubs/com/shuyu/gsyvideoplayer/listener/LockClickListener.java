/*
 * Stand-in for GSYVideoPlayer (outside code not served here), written from the app's callers.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/** Told when the user taps the player's lock button; lock is the new locked state. */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
