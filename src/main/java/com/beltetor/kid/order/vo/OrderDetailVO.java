/*
 * Holds the times, money figures, code and status of one order for the detail page, through plain
 * getters and setters that return each value exactly as it was set, with no checks or conversions.
 */
package com.beltetor.kid.order.vo;

/**
 * Detail row of the order detail page; times are ms and amounts are int fen.
 */
public class OrderDetailVO {

    /**
     * Both times are primitives and read 0 when never set, so a missing time cannot be told apart
     * from a zero one.
     */
    private long orderCreateTime;
    private long orderPayTime;
    /**
     * An int fen amount holds at most 2147483647 fen, about 21.47 million yuan.
     */
    private int orderTotalAmount;
    private int orderCouponsAmount;
    private int thirdPayAmount;
    private String orderCode;
    /**
     * Raw status code, passed through without mapping to any name.
     */
    private int status;

    public long getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(long orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public long getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(long orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public int getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(int orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public int getOrderCouponsAmount() {
        return orderCouponsAmount;
    }

    public void setOrderCouponsAmount(int orderCouponsAmount) {
        this.orderCouponsAmount = orderCouponsAmount;
    }

    public int getThirdPayAmount() {
        return thirdPayAmount;
    }

    public void setThirdPayAmount(int thirdPayAmount) {
        this.thirdPayAmount = thirdPayAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
