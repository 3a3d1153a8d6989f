/*
 * Serializable record of one account binding, with the account number, whether it is bound,
 * whether it is the account currently logged in, and the bind type code.
 * LoginRepository.getBindList returns a list of these, one per entry.
 */
package com.beltetor.kid.login.bo;

import java.io.Serializable;

public class UserAccountBindBO implements Serializable {

    /**
     * 账户号 根据bind_type不同返回的也不同:0-手机号；3-微信合作方unionId；10-邮箱；
     */
    private String accountNo;

    /**
     * 是否已绑定: 0未绑定;1已绑定;
     */
    private Integer isBinded;

    /**
     * 是否已当前账号绑定:0 否 1 是
     */
    private Integer isLoginAccount;

    /**
     * 绑定类型: 0-手机号；1-邮箱；2-支付宝；3-微信
     */
    private Integer type;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Boxed and nullable, so a test such as isBinded == 1 throws NullPointerException when the
     * field is null.
     */
    public Integer getIsBinded() {
        return isBinded;
    }

    public void setIsBinded(Integer isBinded) {
        this.isBinded = isBinded;
    }

    public Integer getIsLoginAccount() {
        return isLoginAccount;
    }

    public void setIsLoginAccount(Integer isLoginAccount) {
        this.isLoginAccount = isLoginAccount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
