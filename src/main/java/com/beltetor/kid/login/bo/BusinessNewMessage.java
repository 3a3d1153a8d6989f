package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * A "something new" flag of the profile, one per business type.
 */
public class BusinessNewMessage implements Serializable {

    private Integer type;    //业务类型 0-作品
    private Integer status;    //状态 0-无新消息

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
