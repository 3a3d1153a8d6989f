/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: the listener of Weibo API requests such as a token refresh.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
