/*
 * Turns possibly null or textual numbers into booleans: only a positive value is true, and null or
 * unparseable input is false.
 */
package com.beltetor.finger.util;

public class BooleanUtil {

    public static boolean stringToBoolean(String num){
        if (num != null) {
            try {
                // "3" gives true, "0" and "-1" give false, and "abc" or "1.5" fail to parse and
                // give false.
                return integerToBoolean(Integer.valueOf(num));
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /** 解包防止null指针 */
    public static boolean integerToBoolean(Integer num){
        boolean result = false;
        if (num != null) {
            try {
                result = num > 0 ? true : false;
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /** 解包防止null指针 */
    public static boolean longToBoolean(Long num){
        boolean result = false;
        if (num != null) {
            try {
                result = num > 0 ? true : false;
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }
}
