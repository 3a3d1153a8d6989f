/*
 * Stand-in for OpenCV's Android part (not loadable here: its natives are built for Android), written
 * from the app's callers: the callback an activity subclasses to learn whether OpenCV's natives
 * loaded. For any status but SUCCESS the default only logs it (there is no OpenCV Manager to offer
 * to install).
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCV/StandIn";

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV natives could not be loaded, status " + status);
        }
    }
}
