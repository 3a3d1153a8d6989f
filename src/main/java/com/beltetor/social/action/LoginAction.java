/*
 * Gives callers one entry point for login: it holds the calling Activity and an optional callback,
 * and each login call hands both to a fresh LoginDispatcher, which picks the platform handler and
 * returns its result. The callback may be given at construction or later through setCallback.
 */
package com.beltetor.social.action;

import android.app.Activity;

import com.beltetor.social.dispatcher.LoginDispatcher;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;

/**
 * 所有登录方法的入口类,由此类带出dispatcher分发器
 */
public class LoginAction {

    private Activity mContext;//调用方Activity
    private LoginCallback mCallback;//调用方回调接口

    public LoginAction(Activity context) {
        this.mContext = context;
    }

    public LoginAction(Activity context, LoginCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 调用登陆接口
     *
     * @param platform 所要登录的平台
     * @return 是否登陆成功
     */
    public boolean login(Platform platform) {
        // Built per call from the current fields, so a callback set after construction still
        // reaches this login.
        LoginDispatcher loginDispatcher = new LoginDispatcher(mContext, mCallback);

        return loginDispatcher.login(platform);
    }

    /**
     * 设置登录回调
     *
     * @param callback 调用放实现的回调
     */
    public void setCallback(LoginCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 获取当前回调
     *
     * @return 当前登录回调
     */
    public LoginCallback getmCallback() {
        return mCallback;
    }
}
