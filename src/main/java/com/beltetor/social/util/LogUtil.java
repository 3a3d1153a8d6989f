/*
 * Log front for the social library: every message goes to the app's LogUtils under one tag, so
 * the global LogUtils switch also silences it.
 */
package com.beltetor.social.util;

import com.beltetor.library.utils.LogUtils;

public class LogUtil {

    public static final String TAG = "Social";

    public static void e(String msg) {
        LogUtils.e(TAG, msg);
    }
}
