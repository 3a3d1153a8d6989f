/*
 * Stand-in for the Umeng analytics SDK (outside code, not served here; it reports to Umeng's own
 * servers). Written from the app's callers: a no-op.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
