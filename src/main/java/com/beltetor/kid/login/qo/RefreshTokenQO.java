/*
 * Holds the three string fields of a refresh request, in the same snake_case style as LoginQO, so
 * both bodies use the grant_type and imei_code keys. Nothing sets grant_type by default, so
 * callers must fill it.
 */
package com.beltetor.kid.login.qo;

import java.io.Serializable;

/**
 * Request body of /oauth/token for a token refresh.
 */
public class RefreshTokenQO implements Serializable {

    private String refresh_token;    //刷新token
    private String grant_type;    //固定为 refresh_token
    private String imei_code;    //设备标识

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public String getImei_code() {
        return imei_code;
    }

    public void setImei_code(String imei_code) {
        this.imei_code = imei_code;
    }
}
