package com.beltetor.finger_lib_common_base.account.bo;

import java.io.Serializable;

/**
 * The token kept by the non-kids account service; only the user id is read from it.
 */
public class OAuth2AccessToken implements Serializable {

    private Long userId;    //登录用户ID

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
