package com.beltetor.finger_lib_common_base.account.bo;

import java.io.Serializable;

/**
 * The token part of a login result (AuthResultBO.accessToken), kept in Hawk by the kids account
 * service. Only the user id is read from it.
 */
public class OAuth2AccessTokenBO implements Serializable {

    private Long userId;    //登录用户ID

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
