/*
 * Converts between dp, sp and pixels and reads colours, dimensions and screen sizes. Every method
 * except getColor goes through the Application held by AppHolder; getColor uses the context passed
 * in.
 */
package com.beltetor.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.beltetor.library.AppHolder;

/**
 * Sizes and colours from the application's resources and display.
 */
public class DisplayUtil {

    private static Resources resources() {
        return AppHolder.getApplication().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 = 28
        // px.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(float px) {
        // No rounding here; the result stays a float.
        return px / resources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2px(float sp) {
        return (int) (sp * resources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getHostColor(int colorRes) {
        return getColor(AppHolder.getApplication(), colorRes);
    }

    public static int getHostDimensionPixelSize(int dimenRes) {
        return resources().getDimensionPixelSize(dimenRes);
    }

    public static int getScreenWidth() {
        // The app's display width from resources, which may leave out system bars; the real-size
        // methods below read the full display.
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getRealScreenWidth() {
        return realMetrics().widthPixels;
    }

    public static int getRealScreenHeight() {
        return realMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight() {
        int id = resources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimension, since getIdentifier returns 0 for an
        // unknown name.
        return id > 0 ? resources().getDimensionPixelSize(id) : 0;
    }
}
