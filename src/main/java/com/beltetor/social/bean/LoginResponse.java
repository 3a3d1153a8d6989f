package com.beltetor.social.bean;

import com.beltetor.social.emun.Platform;

/**
 * Result of a third-party login handed to LoginCallback.onSuccess. For the WeChat code flow
 * (WXCodeCallbackActivity) only token is set, and it holds the authorization code; the full flows
 * also fill the user fields. sex follows the platform's value (1 male, 2 female) and may be null.
 */
public class LoginResponse {
    private Platform platform;
    private String token;
    private String openid;
    private String unionid;
    private String nickname;
    private Integer sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    @Override
    public String toString() {
        return "LoginResponse{platform=" + platform + ", openid='" + openid + "', unionid='" + unionid
                + "', nickname='" + nickname + "', sex=" + sex + "}";
    }
}
