/*
 * Carries the four values shown at the top of an order's detail page, through plain getters and
 * setters that store and return them unchanged.
 */
package com.beltetor.kid.order.vo;

/**
 * Overview row of the order detail page: cover, name, description and raw status code.
 */
public class OrderOverviewVO {

    /**
     * Stored as given, with no check on its form.
     */
    private String orderCover;
    private String orderName;
    private String orderDesc;
    /**
     * A primitive, so a status that was never set reads 0.
     */
    private int orderStatus;

    public String getOrderCover() {
        return orderCover;
    }

    public void setOrderCover(String orderCover) {
        this.orderCover = orderCover;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
