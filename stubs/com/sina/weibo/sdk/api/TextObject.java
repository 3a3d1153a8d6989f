/*
 * Stand-in for the Sina Weibo SDK (outside sign-in/share service not available here), written
 * from the app's callers: the text part of a WeiboMultiMessage.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
