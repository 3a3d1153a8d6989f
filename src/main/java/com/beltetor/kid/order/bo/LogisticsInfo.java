/*
 * Serializable holder for a shipping recipient and their LogisticsOrderInfo records; values are
 * stored and returned without formatting or checks.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Shipping address and logistics records of an order; every field may be null.
 */
public class LogisticsInfo implements Serializable {

    private String name;
    private String phone;
    /**
     * Stored already assembled as one string; this class does not build it from parts.
     */
    private String fullAddress;
    /**
     * The list reference is kept as given, so it may be null and keeps the order in which the
     * setter received it.
     */
    private List<LogisticsOrderInfo> logisticsOrderInfoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public List<LogisticsOrderInfo> getLogisticsOrderInfoList() {
        return logisticsOrderInfoList;
    }

    public void setLogisticsOrderInfoList(List<LogisticsOrderInfo> logisticsOrderInfoList) {
        this.logisticsOrderInfoList = logisticsOrderInfoList;
    }
}
