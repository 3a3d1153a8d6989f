package com.beltetor.kid.login.qo;

import java.io.Serializable;

/**
 * Request body for sending an SMS verification code.
 */
public class SmsVerifyQO implements Serializable {

    private String phone;    //手机号

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
