/*
 * Detects repeated clicks with one static timestamp shared by every caller, so a click anywhere is
 * measured against the last accepted click anywhere.
 */
package com.beltetor.library.utils;

/**
 * 按钮点击校验
 */
public class ClickUtils {

    private static long lastClickTime;

    /**
     * 判断是否快速点击 500ms
     *
     * @return
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * 判断是否快速点击
     *
     * @return
     */
    public static boolean isFastClick(int millisecond) {
        long time = System.currentTimeMillis();

        if (lastClickTime == 0) {
            lastClickTime = time;
            return false;
        }

        long duration = time - lastClickTime;

        // Only an accepted click moves the timestamp. With a 500 ms window, taps at 300 ms and 600
        // ms are both measured from the first tap, so the second tap is rejected and the third is
        // accepted.
        if (duration > millisecond) {
            lastClickTime = time;
            return false;
        }

        return true;
    }

    /**
     * 判断是否非快速点击 500ms
     *
     * @return
     */
    public static boolean isNotFastClick() {

        return !isFastClick();
    }

}
