/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: keeps the last written access token in this process (readAccessToken
 * returns null until one is written). refreshToken needs the Weibo service, so it reports a
 * WeiboException to the given listener on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class AccessTokenKeeper {
    private static Oauth2AccessToken stored;

    private AccessTokenKeeper() {
    }

    public static synchronized void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (token != null) {
            stored = token;
        }
    }

    public static synchronized Oauth2AccessToken readAccessToken(Context context) {
        return stored;
    }

    public static void refreshToken(String appKey, Context context, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo service is not available"));
            }
        });
    }
}
