/*
 * Stand-in for FFmpegAndroid's load callback (see FFmpeg), written from the app's callers.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    /** No `ffmpeg` program to run. */
    public void onFailure() {
    }
}
