/*
 * Holds an order code and a user id in two mutable fields with plain accessors. Nothing is
 * validated, and both stay null until set.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class CloseTradeOrderQO implements Serializable {

    private String tradeOrderCode;
    private Long userId;

    public String getTradeOrderCode() {
        return tradeOrderCode;
    }

    public void setTradeOrderCode(String tradeOrderCode) {
        this.tradeOrderCode = tradeOrderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
