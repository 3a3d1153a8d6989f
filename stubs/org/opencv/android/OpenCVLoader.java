/*
 * Stand-in for OpenCV's Android part (not loadable here: its natives are built for Android), written
 * from the app's callers. org.opencv.core / imgproc come from the desktop build in
 * org.openpnp:opencv, whose jar carries the natives for Linux x86_64 and ARMv8 (and macOS,
 * Windows); both entry points load them through nu.pattern.OpenCV.loadLocally(), which unpacks
 * the one for this machine to a temporary folder and loads it. There is no OpenCV Manager:
 * initAsync loads the same way and reports the result to the callback on the main thread.
 */
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.opencv.core.Core;

public class OpenCVLoader {
    private static final String TAG = "OpenCV/StandIn";
    /** Status passed to the callback when the natives do not load. */
    private static final int INIT_FAILED = 0xFF;

    private OpenCVLoader() {
    }

    /** Loads the natives now; true when org.opencv can be used. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            // A native call, so a library that loaded but does not bind fails here too.
            Log.d(TAG, "OpenCV " + Core.getVersionString() + " loaded");
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "OpenCV natives could not be loaded", t);
            return false;
        }
    }

    /**
     * Loads the natives like initDebug() and then tells the callback, posted to the main thread as
     * a reply from the Manager would be. The version is not checked: the natives are 4.9.0.
     * Returns true, as the request was accepted.
     */
    public static boolean initAsync(String version, Context appContext, final LoaderCallbackInterface callback) {
        final int status = initDebug() ? LoaderCallbackInterface.SUCCESS : INIT_FAILED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(status);
            }
        });
        return true;
    }
}
