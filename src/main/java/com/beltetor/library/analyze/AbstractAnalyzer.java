/*
 * Declares the callbacks an analytics backend must implement, plus shared Chinese property labels;
 * AnalyzeUtil calls each callback on every registered backend in turn.
 */
package com.beltetor.library.analyze;

import android.content.Context;

import org.json.JSONObject;

public abstract class AbstractAnalyzer {

    /**
     * Receives the same isOpen flag that AnalyzeUtil.sendPagePath was given, whether the page is
     * opening or closing.
     */
    protected abstract void sendPagePath(String key, Context context, boolean isOpen);

    protected abstract void userLogin(Context context, String connectType, JSONObject userInfo);

    protected abstract void userLogout(Context context);

    protected abstract void updateUserInfo(Context context, String connectType, JSONObject userInfo);

    protected abstract void sendEvent(Context context, Event event, Object... params);

    protected abstract void onActivityOrFragmentResume(Context context);

    protected abstract void onActivityOrFragmentStop(Context context);

    /**
     * These labels are public non-final statics, so any code can reassign them at run time.
     */
    public static String CITY = "城市";
    public static String DEVICE_NAME = "设备名称";
    public static String REGISTER_SOURCE = "注册来源";
    public static String USER_TAGS = "用户标签";
    public static String CONSTELLATION = "星座";
}
