package com.beltetor.kid.login.bo;

import java.io.Serializable;

/**
 * One foundation level of the user: the chosen level in the profile, or one option of the
 * level list the server offers.
 */
public class FoundationLevelBO implements Serializable {

    private Integer level;    //水平等级值
    private String desc;    //水平描述

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
