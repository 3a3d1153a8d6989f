/*
 * Account contract: login state, user id and token lookup, login with an OAuth2AccessToken,
 * logout, plus two callback interfaces with no-argument login and logout notifications.
 */
package com.beltetor.finger_lib_common_base.account.service;

import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessToken;

/**
 * 获取当前用户相关信息的服务接口
 */
public interface FingerAccountService {

    /***
     * 是否登陆
     * @return
     */
    boolean isUserLogin();

    /***
     * 获取用户id
     * @return
     */
    Long getUserId();

    /***
     * 获取用户信息
     * @return
     */
    OAuth2AccessToken getOAuth2AccessToken();

    /***
     * 登录
     */
    void login(OAuth2AccessToken oAuth2AccessToken);

    /***
     * 退出
     */
    void logout();

    /**
     * 登录成功的监听器.
     */
    interface OnLoginListener {

        void onLogin();
    }

    /**
     * 退出成功的监听器.
     */
    interface OnLogoutListener {

        void onLogout();
    }


}
