/*
 * Keeps one lazily created instance whose constructor registers the WeChat app id, read from the
 * application's string resources, with a ConfigManager. After that it only hands out new login and
 * share actions, each bound to the caller's activity or context and callback.
 */
package com.beltetor.kid.utils;

import android.app.Activity;
import android.content.Context;

import com.beltetor.kid.R;
import com.beltetor.library.AppHolder;
import com.beltetor.social.action.LoginAction;
import com.beltetor.social.action.ShareAction;
import com.beltetor.social.config.ConfigManager;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;

public class SocialUtil {
    private SocialUtil() {
        initConfig();
    }
    
    /**
     * The holder class is initialized on the first getInstance call, so the constructor and the
     * config step run once, on first use, under the JVM's class-initialization locking.
     */
    public static class LazyHolder {
        public static final SocialUtil INSTANCE = new SocialUtil();
    }
    
    public static final SocialUtil getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    private void initConfig() {
        initWechatConfig();
    }
    
    private void initWechatConfig() {
        ConfigManager configManager = new ConfigManager();
        configManager.setWeixinConfig(AppHolder.getApplication().getResources().getString(R.string.wx_app_id), "");
    }

    private void initQQConfig() {

    }

    private void initWeiboConfig() {

    }
    
    /**
     * Each call builds a new LoginAction; nothing is cached here, so callers keep the returned
     * object for as long as they need it.
     */
    public LoginAction getLoginAction(Activity context, LoginCallback callback) {
        return new LoginAction(context, callback);
    }
    
    public ShareAction getShareAction(Context context, ShareCallback callback) {
        return new ShareAction(context, callback);
    }
}
