/*
 * Fluent front end that writes credentials into the process-wide Weixin, Weibo and QQ config
 * singletons. Each setter returns this so calls can be chained, and the values stay until they are
 * overwritten.
 */
package com.beltetor.social.config;

public class ConfigManager {

    //设置微信认证参数
    public ConfigManager setWeixinConfig(String appid, String secret) {
        WeixinConfig.getInstance().setAPP_ID(appid);
        WeixinConfig.getInstance().setSECRET(secret);
        return this;
    }

    //设置微博认证参数
    public ConfigManager setWeiboConfig(String APP_KEY,String REDIRECT_URL, String SCOPE){
        WeiboConfig.getInstance().setAPP_KEY(APP_KEY);
        WeiboConfig.getInstance().setREDIRECT_URL(REDIRECT_URL);
        WeiboConfig.getInstance().setSCOPE(SCOPE);
        return this;
    }

    //设置QQ开放平台注册的应用id
    public ConfigManager setQQConfig(String APP_ID) {
        // Only the app id is set here, so QQConfig's scope keeps its default of all unless it is
        // changed directly.
        QQConfig.getInstance().setAPP_ID(APP_ID);
        return this;
    }
}
