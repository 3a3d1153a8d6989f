/*
 * Holds QQ login settings in one lazily created, process-wide instance: app id, app name and a
 * scope string that defaults to all. Setters overwrite in place without checks, so every reader
 * sees the last value set.
 */
package com.beltetor.social.config;

public class QQConfig {
    private static QQConfig instance;
    private String APP_ID;
    //App的名字
    private String mAppName;
    //授权范围,如果有多个则填写在同一个string 里面用逗号隔开，例如："get_user_info,add_t"
    private String SCOPE = "all";

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private QQConfig() {
    }

    public static QQConfig getInstance() {
        if (instance == null) {
            synchronized (QQConfig.class) {
                // The second null test inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new QQConfig();
                }
            }
        }
        return instance;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getSCOPE() {
        return SCOPE;
    }

    public void setSCOPE(String SCOPE) {
        this.SCOPE = SCOPE;
    }
}
