/*
 * Turns a Platform choice into a login call. The constructor keeps the Activity and the callback,
 * and each login builds the matching action, attaches the callback and starts it with the same
 * Activity. Only QQ, Wechat and Weibo are accepted; any other constant throws.
 */
package com.beltetor.social.dispatcher;

import android.app.Activity;

import com.beltetor.social.action.qq.QQAction;
import com.beltetor.social.action.weibo.WeiboAction;
import com.beltetor.social.action.weixin.WeixinAction;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ISocial;
import com.beltetor.social.listener.LoginCallback;

public class LoginDispatcher {
    //上下文
    private Activity mContext;
    private LoginCallback mCallback;

    public LoginDispatcher(Activity context, LoginCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public boolean login(Platform platform) {
        //分发登录操作
        ISocial socialLogin;
        switch (platform) {
            case QQ:
                // This null check runs only for QQ; the Wechat and Weibo branches pass mContext on
                // without it.
                if (mContext == null) {
                    throw new RuntimeException(getClass().getSimpleName() + " : The context is null!");
                }
                socialLogin = new QQAction(mContext);
                break;
            case Wechat:
                // Wechat takes its action from WeixinAction.getInstance rather than building a new
                // object on each call.
                socialLogin = WeixinAction.getInstance(mContext);
                break;
            case Weibo:
                socialLogin = new WeiboAction(mContext);
                break;
            default:
                throw new RuntimeException(getClass().getSimpleName() + " : Only support QQ, Wechat,Weibo platform ");
        }
        // The callback is attached before login is called, so the action already holds it when the
        // login starts.
        socialLogin.setLoginCallback(mCallback);
        return socialLogin.login(mContext);
    }
}
