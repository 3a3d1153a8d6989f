/*
 * Gathers the data for one order's detail view into a serializable bean. It holds an address, item
 * and payment-way lists, a logistics object, several int amounts, two long times, a status code
 * and an order code. Each field has one getter and one setter that store or return the value as
 * is, with no checks.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and older serialized copies then fail to deserialize.
 */
public class OrderDetailPageBO implements Serializable {

    /**
     * Object fields start null, and serializing this bean throws NotSerializableException unless
     * the objects held here and inside the lists are serializable too.
     */
    private AddressBO address;
    private int coinAmount;
    private int couponAmount;
    private long createTime;
    /**
     * This is an int, not a boolean, so any value can be stored; when unset it reads 0.
     */
    private int hasLogisticsInfo;
    private List<GoodsBO> items;
    private LogisticsInfo logisticsInfo;
    private long payTime;
    private List<PayWayBO> payWays;
    private int status;
    private int thirdPayAmount;
    private int totalPayAmount;
    private String tradeOrderCode;

    public AddressBO getAddress() {
        return address;
    }

    public void setAddress(AddressBO address) {
        this.address = address;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHasLogisticsInfo() {
        return hasLogisticsInfo;
    }

    public void setHasLogisticsInfo(int hasLogisticsInfo) {
        this.hasLogisticsInfo = hasLogisticsInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<GoodsBO> getItems() {
        return items;
    }

    public void setItems(List<GoodsBO> items) {
        this.items = items;
    }

    public LogisticsInfo getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public List<PayWayBO> getPayWays() {
        return payWays;
    }

    public void setPayWays(List<PayWayBO> payWays) {
        this.payWays = payWays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getThirdPayAmount() {
        return thirdPayAmount;
    }

    public void setThirdPayAmount(int thirdPayAmount) {
        this.thirdPayAmount = thirdPayAmount;
    }

    public int getTotalPayAmount() {
        return totalPayAmount;
    }

    public void setTotalPayAmount(int totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public String getTradeOrderCode() {
        return tradeOrderCode;
    }

    public void setTradeOrderCode(String tradeOrderCode) {
        this.tradeOrderCode = tradeOrderCode;
    }

}
