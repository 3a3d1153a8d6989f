/*
 * Holds the new password twice plus the user id. The class does not compare password with
 * confirmPassword, so any match check has to happen before this body is built.
 */
package com.beltetor.kid.login.qo;

import java.io.Serializable;

/**
 * Request body for setting a new password.
 */
public class ResetPasswordQO implements Serializable {

    private String password;    //新密码
    private String confirmPassword;    //确认密码
    private Long userId;    //用户ID

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
