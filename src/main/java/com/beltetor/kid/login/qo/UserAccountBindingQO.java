package com.beltetor.kid.login.qo;

import java.io.Serializable;
import java.util.Map;

/**
 * Request body for binding an account: the bind type, its parameters and the user.
 */
public class UserAccountBindingQO implements Serializable {

    private Map<String, String> param;    //绑定参数，手机号: mobile/sms_code，微信: code
    private Integer type;    //绑定类型 0-手机号 3-微信
    private Long userId;    //用户ID

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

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
