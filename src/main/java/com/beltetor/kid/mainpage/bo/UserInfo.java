package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * The uploader shown on a homework share page.
 */
public class UserInfo implements Serializable {
    private String nickName;    //昵称

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
