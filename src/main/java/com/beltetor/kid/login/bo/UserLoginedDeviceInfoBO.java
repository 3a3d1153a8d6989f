/*
 * Holds one entry of the user's logged-in device list as plain nullable fields with getters and
 * setters, with no checks.
 */
package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * One device the user is logged in on.
 */
public class UserLoginedDeviceInfoBO implements Serializable {

    private String deviceName;    //设备名称
    private String imei;    //设备标识
    /**
     * Boxed, so a missing value stays null; comparing it to 1 through unboxing would throw
     * NullPointerException on null.
     */
    private Integer thisDevice;    //是否当前设备 0 否 1 是

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getThisDevice() {
        return thisDevice;
    }

    public void setThisDevice(Integer thisDevice) {
        this.thisDevice = thisDevice;
    }
}
