/*
 * Routes the analytics calls of AbstractAnalyzer to the Umeng SDK. init starts the SDK with the
 * packaging channel and sets log output. It also turns off automatic activity page tracking, so
 * pages are counted only through sendPagePath. Events are sent under event.getKey(), with optional
 * alternating key and value arguments turned into a string map. The user and lifecycle hooks do
 * nothing here.
 */
package com.beltetor.library.analyze;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.beltetor.library.utils.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import org.json.JSONObject;

public class UmengAnalyzer extends AbstractAnalyzer {


    public void init(Application tuoApplication, String appkey, boolean isDebugMode) {
        // 传入打包渠道的标识初始化SDK
        UMConfigure.init(tuoApplication, appkey,
                DeviceUtils.getChannelInfoForUmeng(), UMConfigure.DEVICE_TYPE_PHONE, null);

        // 开启SDK的日志输出权限
        UMConfigure.setLogEnabled(isDebugMode);
        // 禁止默认的页面统计方式，避免SDK发送的AutoPageStat统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void sendEvent(Context context, Event event, Object... paramKeyAndValue) {
        // Events are sent with the application context, so with no context the event is dropped
        // without an error.
        if (context == null || context.getApplicationContext() == null) {
            return;
        }

        // With no arguments, only the event key is sent.
        if (paramKeyAndValue == null || paramKeyAndValue.length == 0) {
            MobclickAgent.onEvent(context.getApplicationContext(), event.getKey());
        } else {
            // An odd count leaves one key without a value, so ("a", 1, "b") throws here instead of
            // losing the last item.
            if (paramKeyAndValue.length % 2 == 1) {
                throw new RuntimeException("paramKeyAndValue size error!!!");
            }
            // 参数按 key、value 交替排列，组装成事件属性
            HashMap<String, String> map = new HashMap<>();
            if (paramKeyAndValue.length == 2) {
                map.put(String.valueOf(paramKeyAndValue[0]), String.valueOf(paramKeyAndValue[1]));
            } else {
                // For 4 items, i=0 maps [0] to [1] and i=1 maps [2] to [3], then the loop stops
                // because 2*2+1=5; a repeated key keeps its later value.
                for (int i = 0; i * 2 + 1 < paramKeyAndValue.length; i++) {
                    map.put(
                            String.valueOf(paramKeyAndValue[i * 2]),
                            String.valueOf(paramKeyAndValue[i * 2 + 1])
                    );
                }
            }

            MobclickAgent.onEvent(context.getApplicationContext(), event.getKey(), map);
        }
    }


    /**
     * Login, logout and profile changes are not reported to Umeng.
     */
    @Override
    protected void userLogin(Context context, String userID, JSONObject userInfo) {
    }

    @Override
    protected void updateUserInfo(Context context, String userID, JSONObject userInfo) {

    }

    @Override
    protected void userLogout(Context context) {
    }

    @Override
    protected void sendPagePath(String currPage, Context context, boolean isStartpage) {
        // The start and end calls must use the same currPage; the onResume and onPause calls run
        // only when a context is given.
        if (isStartpage) {
            // Page页面开始统计，与Page页面结束统计配对使用
            MobclickAgent.onPageStart(currPage);
            if (context != null) {
                MobclickAgent.onResume(context);
            }
        } else {
            // Page页面结束统计，与Page页面开始统计配对使用
            MobclickAgent.onPageEnd(currPage);
            if (context != null) {
                MobclickAgent.onPause(context);
            }
        }
        // Logs each page change at error level, marked as entering or leaving.
        Log.e("页面访问路径:", (isStartpage ? "----进入----" : "----离开----") + currPage);
    }

    /**
     * These hooks do nothing; page timing comes only from sendPagePath.
     */
    @Override
    protected void onActivityOrFragmentResume(Context context) {
    }

    @Override
    protected void onActivityOrFragmentStop(Context context) {
    }

}
