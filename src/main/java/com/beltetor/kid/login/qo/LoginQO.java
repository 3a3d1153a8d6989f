/*
 * Field and accessor names keep snake_case, so the bean properties are named account_no,
 * grant_type and so on; renaming a getter renames the property. One class serves every login kind,
 * so the fields a given grant_type does not use are simply left null.
 */
package com.beltetor.kid.login.qo;

import java.io.Serializable;

/**
 * Request body of /oauth/token for sms_code, password and wechat logins.
 */
public class LoginQO implements Serializable {

    private String account_no;    //账号：手机号或微信授权code
    /**
     * Used together with password by no grant_type; nothing here enforces which of the two is set.
     */
    private String sms_code;    //短信验证码
    private String password;    //密码
    private String grant_type;    //登录方式 sms_code/password/wechat
    /**
     * A String although its values are digit codes, so callers set "0" or "3" rather than numbers.
     */
    private String provider;    //0 运营商 3 微信
    private String imei_code;    //设备标识

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getImei_code() {
        return imei_code;
    }

    public void setImei_code(String imei_code) {
        this.imei_code = imei_code;
    }
}
