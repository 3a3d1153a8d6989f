/*
 * Forwards analytics calls to the Sensors Data SDK: user login and logout, named events with
 * key/value parameters, page-path events and WebView bridging. `init` must run first, because it
 * builds the SDK instance that the instance methods keep in `mSensorsDataAPI`. A static `enable`
 * flag is shared by every instance and the static helpers. When `init` gets an empty address it
 * turns the flag off, and the gated methods then return at once. Event parameters arrive as a flat
 * key, value, key, value list; their keys may be renamed through a lookup map before tracking.
 */
package com.beltetor.library.analyze;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.beltetor.library.utils.DeviceUtils;
import com.beltetor.library.utils.MLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenceAnalyzer extends AbstractAnalyzer {
    /**
     * The only parameter key that `sendPagePath` sends with `e_page_track`; `handleKeyValue` may
     * still rename it through `chineseToEnglishMap`.
     */
    public static final String P_NAME = "P_NAME";
    public static Event e_page_track = new Event("e_page_track", "页面路径打点");//记录已打开的页面对着的页面名称和参数
    /**
     * Static, so one `init` call with an empty address disables every instance and both static
     * helpers. No code in this class sets it back to true.
     */
    private static boolean enable = true;
    private SensorsDataAPI mSensorsDataAPI;
    /**
     * Null when the no-argument constructor is used; `setGlobalProperty` then reports "finger".
     */
    private String appSource;

    public ShenceAnalyzer() {
        super();
    }

    public ShenceAnalyzer(String appSource) {
        super();
        this.appSource = appSource;
    }


    public static void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties) {
        if (!enable) return;
        // Uses `sharedInstance()` rather than `mSensorsDataAPI`, so it goes through whatever
        // instance the SDK holds and is gated only by the static flag.
        SensorsDataAPI.sharedInstance().showUpWebView(webView, isSupportJellyBean, properties);
    }

    /**
     * 以下为神策统计分析方法
     *
     * @param eventName
     * @param properties
     */
    public static void track(String eventName, JSONObject properties) {
        if (!enable) return;
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    @Override
    protected void updateUserInfo(Context context, String loginName, JSONObject paramJsonObject) {
        if (!enable) return;
        try {
            // Does the same as `userLogin`: the login name becomes the SDK login id, and
            // `paramJsonObject` is not used. Failures are printed, not rethrown.
            mSensorsDataAPI.login(loginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void userLogin(Context context, String userId, JSONObject paramJsonObject) {
        if (!enable) return;
        try {
            mSensorsDataAPI.login(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void userLogout(Context context) {
        if (!enable) return;
        try {
            mSensorsDataAPI.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityOrFragmentResume(Context context) {
        // Only the flag check runs; nothing is reported on resume or stop.
        if (!enable) return;
    }

    @Override
    protected void onActivityOrFragmentStop(Context context) {
        if (!enable) return;
    }

    /**
     * Order matters here: `sharedInstance` must create the SDK before `setGlobalProperty` and the
     * later calls use the field. `configAddress` is only tested for emptiness.
     */
    public void init(Application tuoApplication, boolean isDebugMode, String dataAddress, String configAddress) {
        if (TextUtils.isEmpty(dataAddress) || TextUtils.isEmpty(configAddress)) {
            MLog.e("TAG_SHENCE", "ShenceAnalyzer->init 神策地址为空，不可用");
            enable = false;
        }
        if (!enable) return;
        final String SA_SERVER_URL = dataAddress;
        final SensorsDataAPI.DebugMode SA_DEBUG_MODE;
        // For example, `isDebugMode` true gives DEBUG_AND_TRACK and false gives DEBUG_OFF.
        if (isDebugMode) {
            SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        } else {
            SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;
        }
        mSensorsDataAPI = SensorsDataAPI.sharedInstance(tuoApplication, SA_SERVER_URL, SA_DEBUG_MODE);
        mSensorsDataAPI.enableAutoTrack();

        setGlobalProperty();

        // Auto tracking was enabled above; this drops click and screen-view events and keeps the
        // other auto-tracked types.
        mSensorsDataAPI.ignoreAutoTrackEventType(Arrays.asList(SensorsDataAPI.AutoTrackEventType.APP_CLICK, SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN));

        JSONObject properties = new JSONObject();
        // Reads the channel twice. `$utm_source` is added only when the channel string lacks
        // "sensor-channel"; otherwise the install event goes out with empty properties.
        if (!DeviceUtils.getChannelInfo(false).contains("sensor-channel")) {
            //渠道信息不含sensor-channel时才上报utm_source
            try {
                properties.put("$utm_source", DeviceUtils.getChannelInfo(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mSensorsDataAPI.trackInstallation("AppInstall", properties);
    }

    private void setGlobalProperty() {
        JSONObject globalProperties = new JSONObject();
        try {
            // These properties are registered as super properties on the SDK instance.
            globalProperties.put("app_source", appSource == null ? "finger" : appSource);
            globalProperties.put("PLATFORM_TYPE", "Android");
            mSensorsDataAPI.registerSuperProperties(globalProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SensorsDataAPI getSensorsDataAPI() {
        return mSensorsDataAPI;
    }

    @Override
    protected void sendEvent(Context context, Event event, Object... paramKeyAndValue) {
        try {
            // Keys listed in `oldData` are dropped before any other check, including the context
            // check.
            if (ShenceAnalyseMap.oldData.contains(event.getKey())) {
                MLog.d("TAG_SHENCE", "ShenceAnalyzer->sendEvent 老点过滤掉" + event.getDesc());
                return;
            }

            if (context == null || context.getApplicationContext() == null) {
                return;
            }

            // A null or empty parameter list tracks the bare event key.
            if (paramKeyAndValue == null || paramKeyAndValue.length == 0) {
                mSensorsDataAPI.track(event.getKey());
                MLog.d("TAG_SHENCE", "ShenceAnalyzer->sendEvent event:key == " + event.getKey() + " 没有参数");
            } else {
                /**
                 * 此处Object为: key1, value1, key2, value2
                 */
                if (paramKeyAndValue.length % 2 == 1) {
                    // An odd count, such as three items, throws here. The surrounding catch logs
                    // it, and nothing is tracked for that call.
                    throw new RuntimeException("paramKeyAndValue size error!!!");
                }
                JSONObject params = new JSONObject();
                // Two items take the direct path; the result is the same as one pass of the loop
                // below.
                if (paramKeyAndValue.length == 2) {
                    handleKeyValue(params, paramKeyAndValue[0], paramKeyAndValue[1]);
                } else {
                    // The loop walks pairs. For five items it would stop after i=1, because
                    // 2*2+1=5 is not less than 5, but odd counts are already rejected above. Four
                    // items give pairs (0,1) and (2,3).
                    for (int i = 0; i * 2 + 1 < paramKeyAndValue.length; i++) {
                        handleKeyValue(params, paramKeyAndValue[i * 2], paramKeyAndValue[i * 2 + 1]);
                    }
                }
                mSensorsDataAPI.track(event.getKey(), params);
                MLog.d("TAG_SHENCE", "ShenceAnalyzer->sendEvent event:params == " + event.getDesc() + " , " + Arrays.toString(paramKeyAndValue));
            }
        } catch (Exception e) {
            MLog.e("TAG_SHENCE", "ShenceAnalyzer->sendEvent " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void sendPagePath(String desc, Context context, boolean isOpen) {
        // Only page opens are reported; closes are ignored.
        if (!enable) return;
        if (isOpen) {
            // Empty names and names starting with "com.beltetor" count as unnamed pages and are
            // only logged.
            if (TextUtils.isEmpty(desc)
                    || desc.startsWith("com.beltetor")) {
                MLog.d("TAG_SHENCE", "ShenceAnalyzer->sendPagePath 页面" + desc + "没有命名，不统计");
            } else {
                MLog.d("TAG_SHENCE", "ShenceAnalyzer->sendPagePath " + desc);
                sendEvent(context, e_page_track, P_NAME, desc);
            }
        }
    }

    private void handleKeyValue(JSONObject params, Object key, Object value) {
        try {
            // `String.valueOf` turns a null key into "null". A key found in `chineseToEnglishMap`
            // is replaced by its mapped value; any other key is used as is.
            String skey = String.valueOf(key);
            String tempKey = ShenceAnalyseMap.chineseToEnglishMap.get(skey);
            params.put(tempKey == null ? skey : tempKey, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
