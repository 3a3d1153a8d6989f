package com.beltetor.kid.login.qo;

import java.io.Serializable;

/**
 * Request body for removing one logged-in device of the user.
 */
public class DeleteUserLoginedDeviceInfoQO implements Serializable {

    private String imei;    //要移除的设备标识
    private Long userId;    //用户ID

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
