/*
 * Holds the WeChat API base URL and endpoint paths for the Retrofit service. The AccessToken path
 * already carries grant_type, so Retrofit appends the other query parameters after it.
 */
package com.beltetor.social.wxapi.http;

/**
 * @desc 地址管理类
 */
public class WXUrlFactory {

    public static final String TAG = WXUrlFactory.class.getSimpleName();
    public static boolean isDebug = true;

    public static final String STABLE_URL= "https://api.weixin.qq.com/";
    public static final String TEST_URL = "https://api.weixin.qq.com/";

    public static final String AccessToken = "sns/oauth2/access_token?grant_type=authorization_code";
    public static final String UserInfo = "sns/userinfo";

    /**
     * WXRequestModel reads this only when it is constructed, so changing isDebug later does not
     * affect an existing instance.
     */
    public static String getUrl()
    {
        return isDebug ? TEST_URL : STABLE_URL;
    }

}
