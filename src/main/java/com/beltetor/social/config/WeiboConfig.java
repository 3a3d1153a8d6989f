/*
 * Process-wide holder for the Weibo app key, redirect address and scope. All three are null until
 * ConfigManager.setWeiboConfig or the setters fill them.
 */
package com.beltetor.social.config;

public class WeiboConfig {
    private static WeiboConfig instance;

    //申请应用时分配的AppKey
    private String APP_KEY;

    /**
     * 重定向地址
     */
    private String REDIRECT_URL;
    /**
     * 授权范围
     */
    private String SCOPE;

    /**
     * Creates the instance on the first call. The null test is repeated inside the synchronized
     * block so that racing first callers end up sharing one object.
     */
    public static WeiboConfig getInstance() {
        if (instance == null) {
            synchronized (WeixinConfig.class) {
                if (instance == null) {
                    instance = new WeiboConfig();
                }
            }
        }
        return instance;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public void setAPP_KEY(String APP_KEY) {
        this.APP_KEY = APP_KEY;
    }

    public String getREDIRECT_URL() {
        return REDIRECT_URL;
    }

    public void setREDIRECT_URL(String REDIRECT_URL) {
        this.REDIRECT_URL = REDIRECT_URL;
    }

    public String getSCOPE() {
        return SCOPE;
    }

    public void setSCOPE(String SCOPE) {
        this.SCOPE = SCOPE;
    }
}
