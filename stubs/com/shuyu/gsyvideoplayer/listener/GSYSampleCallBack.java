/*
 * Stand-in for GSYVideoPlayer (outside code not served here), written from the app's callers.
 */
package com.shuyu.gsyvideoplayer.listener;

/** VideoAllCallBack with empty methods; callers override only what they need. */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }
}
