/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: the listener that authorization and share calls report to.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
