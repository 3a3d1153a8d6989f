/*
 * Stand-in for CameraView (device camera not available here), written from the app's callers.
 * Only the callback the app overrides is visible: onVideoTaken(File), called on the main thread
 * once a take ends.
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    /**
     * Called on the main thread after stopCapturingVideo() ends a take started with
     * startCapturingVideo(File); video is that same File. Empty here, so overrides may call super.
     */
    public void onVideoTaken(File video) {
    }
}
