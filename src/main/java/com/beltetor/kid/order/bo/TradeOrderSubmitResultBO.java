/*
 * Carries the outcome of submitting an order: a success flag, a pay context, a boxed pay-way code
 * and the order code, with plain accessors and no checks.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class TradeOrderSubmitResultBO implements Serializable {

    /**
     * A primitive boolean, so an unset bean reports false from isDirectSuccess() rather than null.
     */
    private boolean directSuccess;
    private String payContext;
    private Integer payWay;
    private String tradeOrderCode;

    public boolean isDirectSuccess() {
        return directSuccess;
    }

    public void setDirectSuccess(boolean directSuccess) {
        this.directSuccess = directSuccess;
    }

    public String getPayContext() {
        return payContext;
    }

    public void setPayContext(String payContext) {
        this.payContext = payContext;
    }

    public Integer getPayWay() {
        return payWay;
    }

    public void setPayWay(Integer payWay) {
        this.payWay = payWay;
    }

    public String getTradeOrderCode() {
        return tradeOrderCode;
    }

    public void setTradeOrderCode(String tradeOrderCode) {
        this.tradeOrderCode = tradeOrderCode;
    }
}
