/*
 * Weibo API base address and endpoint paths; the paths are constants so that Retrofit annotations
 * can use them.
 */
package com.beltetor.social.weibo.http;

public class WBUrlFactory {
    public static final String BASE_URL = "https://api.weibo.com/";

    /**
     * 显示用户信息
     */
    public static final String showUserUrl = "2/users/show.json";

    public static String getUrl() {
        return BASE_URL;
    }
}
