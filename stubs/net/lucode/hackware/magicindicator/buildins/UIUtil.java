/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers:
 * unit conversion.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(dpValue * density);
    }
}
