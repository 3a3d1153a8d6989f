package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * Request body for unbinding an account of the given type.
 */
public class UserAccountUnBindQO implements Serializable {

    private Integer type;    //绑定类型
    private Long userId;    //用户ID

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
