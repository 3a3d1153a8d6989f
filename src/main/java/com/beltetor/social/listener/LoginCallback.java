/*
 * Login listener that adds onStart and onSuccess with the response to the inherited failure and
 * cancel calls.
 */
package com.beltetor.social.listener;

import com.beltetor.social.bean.LoginResponse;

public interface LoginCallback extends SocialCallback {
    //开始授权
    void onStart();

    //登录成功
    void onSuccess(LoginResponse response);
}
