package com.beltetor.kid;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_webview.H5Activity;
import com.beltetor.finger_lib_webview.config.RouterConfig;
import com.beltetor.kid.utils.TTCourseManager;

import java.io.File;

/**
 * The app's web page screen. It serves the H5 route (every http link the router opens, address in
 * the extra "url") and the screens that start it directly with a page in the extra "testWebView"
 * (the level test's unpacked index.html, DevActivity).
 */
@Route(path = RouterConfig.HTML5Activity.ROUTER_PATH)
public class TestWebViewActivity extends H5Activity {
    /** Name of the JS object the pages call, as the course games' one is FingerKidGame. */
    private static final String JS_OBJECT = "FingerKid";

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra(RouterConfig.HTML5Activity.PARAM_URL);
        return url != null ? url : getIntent().getStringExtra("testWebView");
    }

    @Override
    public H5Interation getH5Interation() {
        return new PageInteration();
    }

    @Override
    public String getH5MethodName() {
        return JS_OBJECT;
    }

    /** The app's own pages: under its web root, or the level test it unpacked into its files. */
    private boolean isOwnPage() {
        String url = pageUrl;
        return url != null && (url.startsWith(TuoApplication.currentH5Server)
                || url.startsWith(Uri.fromFile(new File(TTCourseManager.getCacheFilePath())) + "/"));
    }

    /**
     * What a page may call; only the app's own pages are answered. The web view calls these on its
     * own thread, so the screens are opened from the main thread.
     */
    private class PageInteration extends H5Interation {
        @JavascriptInterface
        @Override
        public void open(final String url) {
            if (!isOwnPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FingerServiceFactory.getInstance().getFingerRouterService().startRouter(url, TestWebViewActivity.this);
                }
            });
        }

        /** The logged-in user as JSON ({"userId":...}); "null" when no one is logged in, or to others' pages. */
        @JavascriptInterface
        @Override
        public String getUser() {
            if (!isOwnPage()) {
                return JSON.toJSONString(null);
            }
            return JSON.toJSONString(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getOAuth2AccessToken());
        }

        @JavascriptInterface
        @Override
        public void login() {
            if (!isOwnPage()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
                }
            });
        }
    }
}
