package com.beltetor.kid.order.bo;

import java.io.Serializable;

/**
 * Seller shown on an order list row; every field may be null.
 */
public class SellerBO implements Serializable {

    private String avatar;
    private String nickName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
