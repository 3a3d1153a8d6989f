/*
 * Carries five logistics fields in a serializable bean: four strings and a boxed time value. Each
 * is read and written through a plain getter and setter with no checks or conversion, and unset
 * fields stay null.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class LogisticsOrderInfo implements Serializable {

    private String lgOrderCode;
    private String expressNo;
    private String title;
    private String logisticsCompanyName;
    /**
     * This field is boxed, so it is null when unset; unboxing the getter's result into a long
     * without a null check throws a NullPointerException.
     */
    private Long lastUpdateTime;


    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLgOrderCode() {
        return lgOrderCode;
    }

    public void setLgOrderCode(String lgOrderCode) {
        this.lgOrderCode = lgOrderCode;
    }

    public String getLogisticsCompanyName() {
        return logisticsCompanyName;
    }

    public void setLogisticsCompanyName(String logisticsCompanyName) {
        this.logisticsCompanyName = logisticsCompanyName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
