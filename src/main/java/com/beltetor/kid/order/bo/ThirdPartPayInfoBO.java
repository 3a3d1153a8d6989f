/*
 * Pairs a pay context string with a boxed pay-way code in a serializable bean; both start null and
 * are stored exactly as set.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class ThirdPartPayInfoBO implements Serializable {
    private String payContext;
    private Integer payWay;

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
}
