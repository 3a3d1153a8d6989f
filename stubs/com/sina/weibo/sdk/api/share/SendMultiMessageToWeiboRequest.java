/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: a share request holding its transaction id and message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
