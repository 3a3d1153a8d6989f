/*
 * Holds a customer-service contact's nickname, WeChat account number and WeChat QR code as plain
 * serializable strings.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class CustomerServiceBO implements Serializable {
    private String wechatAccountNo;
    /**
     * All three are null until set, and nothing here checks or formats them.
     */
    private String wechatQrCode;
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWechatAccountNo() {
        return wechatAccountNo;
    }

    public void setWechatAccountNo(String wechatAccountNo) {
        this.wechatAccountNo = wechatAccountNo;
    }

    public String getWechatQrCode() {
        return wechatQrCode;
    }

    public void setWechatQrCode(String wechatQrCode) {
        this.wechatQrCode = wechatQrCode;
    }
}
