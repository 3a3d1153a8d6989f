/*
 * Stand-in for GSYVideoPlayer (outside code not served here), written from the app's callers.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Playback events a player reports. Each gets the source url and, in objects, the title given to
 * setUp. Called on the main thread.
 */
public interface VideoAllCallBack {

    /** The source is prepared and playback has just started. */
    void onPrepared(String url, Object... objects);

    /** Playback reached the end of the source. */
    void onAutoComplete(String url, Object... objects);

    /** The user paused playback with the start button. */
    void onClickStop(String url, Object... objects);
}
