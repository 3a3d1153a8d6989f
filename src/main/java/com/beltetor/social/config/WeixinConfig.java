package com.beltetor.social.config;

/**
 * Process-wide holder for WeChat settings, created lazily on first getInstance. ConfigManager
 * writes the app id and secret (the kid app passes R.string.wx_app_id and an empty secret); the
 * actions, handlers and callback activities read them back.
 */
public class WeixinConfig {
    private static WeixinConfig instance;
    //微信开放平台分配的AppID
    private String APP_ID;
    //AppSecret，只在客户端换取access_token的流程中使用
    private String SECRET;

    private WeixinConfig() {
    }

    public static WeixinConfig getInstance() {
        if (instance == null) {
            synchronized (WeixinConfig.class) {
                if (instance == null) {
                    instance = new WeixinConfig();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        return APP_ID;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }

    public String getSECRET() {
        return SECRET;
    }

    public void setSECRET(String SECRET) {
        this.SECRET = SECRET;
    }
}
