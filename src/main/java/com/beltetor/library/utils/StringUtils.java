package com.beltetor.library.utils;

/**
 * String checks and parsing.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        // A string of only whitespace counts as blank.
        return str != null && str.trim().length() > 0;
    }

    /**
     * "HH:mm:ss" (or "mm:ss") to seconds.
     */
    public static long parseTimeToLong(String time) {
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            // Each part multiplies the running total by 60 first: "01:02:03" gives (1*60+2)*60+3 =
            // 3723. A part that is not a number throws NumberFormatException.
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds;
    }
}
