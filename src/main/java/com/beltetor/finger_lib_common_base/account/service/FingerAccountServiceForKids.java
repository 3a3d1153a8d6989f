/*
 * Parallel account contract for the kids variant, with the same shape as FingerAccountService but
 * using OAuth2AccessTokenBO for the token. FingerServiceFactory stores it separately and gives no
 * fallback, so its getter returns null until a setter runs.
 */
package com.beltetor.finger_lib_common_base.account.service;

import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;

/**
 * 获取当前用户相关信息的服务接口
 */
public interface FingerAccountServiceForKids {

    /***
     * 是否登陆
     *
     * @return
     */
    boolean isUserLogin();

    /***
     * 获取用户id
     *
     * @return
     */
    Long getUserId();

    /***
     * 获取用户信息
     *
     * @return
     */
    OAuth2AccessTokenBO getOAuth2AccessToken();

    /***
     * 登录
     *
     * @param oAuth2AccessTokenBO
     */
    void login(OAuth2AccessTokenBO oAuth2AccessTokenBO);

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
