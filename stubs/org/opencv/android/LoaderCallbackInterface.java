/*
 * Stand-in for OpenCV's Android part (not loadable here: its natives are built for Android), written
 * from the app's callers: the callback told whether OpenCV's natives are loaded. The natives here
 * come from the desktop build in org.openpnp:opencv (see OpenCVLoader).
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The natives are loaded and org.opencv.core / imgproc can be used. */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
