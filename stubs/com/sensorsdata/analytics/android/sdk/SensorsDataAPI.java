/*
 * Stand-in for the SensorsData analytics SDK (outside code, not served here; it reports to the
 * configured SensorsData server). Written from the app's callers: a no-op.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;

/**
 * Every method is empty and sharedInstance ignores its arguments, so nothing is sent, unlike the
 * real SDK, which reports events to its server.
 */
public class SensorsDataAPI {
    public enum DebugMode {
        DEBUG_OFF, DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_CLICK, APP_VIEW_SCREEN
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void enableAutoTrack() {
    }

    public void ignoreAutoTrackEventType(List<AutoTrackEventType> types) {
    }

    public void registerSuperProperties(JSONObject properties) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
    }

    public void track(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void login(String loginId) {
    }

    public void logout() {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties) {
    }
}
