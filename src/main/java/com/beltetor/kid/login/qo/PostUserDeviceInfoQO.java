/*
 * Collects device and client details into one request body. Every field is optional at this level,
 * with no defaults or checks. extendInfo takes any extra string key/value pairs beyond the fixed
 * fields.
 */
package com.beltetor.kid.login.qo;

import java.io.Serializable;
import java.util.Map;

/**
 * Device information reported after login.
 */
public class PostUserDeviceInfoQO implements Serializable {

    private String channel;    //渠道
    private String clientVersion;    //客户端版本号
    /**
     * The setter stores the caller's map itself, not a copy, so later changes to that map show up
     * here.
     */
    private Map<String, String> extendInfo;    //扩展信息
    private String imei;    //设备标识
    private String ip;    //IP地址
    private String model;    //机型
    private String os;    //系统
    private String osVersion;    //系统版本
    /**
     * A primitive long could not be null and would report 0 instead.
     */
    private Long userId;    //用户ID，未登录时为空

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    /**
     * A null map is kept as null; it is not replaced by an empty one.
     */
    public void setExtendInfo(Map<String, String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
