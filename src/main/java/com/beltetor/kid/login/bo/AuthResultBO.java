/*
 * Serializable holder for a login or token-refresh response that carries the OAuth2 access token
 * from the shared account library, the profile-edited flag and the user id, each with a plain
 * getter and setter that does no checking.
 */
package com.beltetor.kid.login.bo;

import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;

import java.io.Serializable;

public class AuthResultBO implements Serializable {

    /**
     * Nothing here initializes it, so it stays null until setAccessToken is called or the object
     * is filled by deserialization.
     */
    private OAuth2AccessTokenBO accessToken;
    /****
     * 用户是否编辑过个人信息 更新用户信息时标记
     * 0 未编辑 1 已编辑
     ***/
    private Long isProfileEdited;

    //用户注册时的userId
    private Long userId;

    public OAuth2AccessTokenBO getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(OAuth2AccessTokenBO accessToken) {
        this.accessToken = accessToken;
    }

    public Long getIsProfileEdited() {
        return isProfileEdited;
    }

    public void setIsProfileEdited(Long isProfileEdited) {
        this.isProfileEdited = isProfileEdited;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
