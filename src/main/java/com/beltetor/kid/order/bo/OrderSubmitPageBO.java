/*
 * Holds what an order submission view needs: coupon and item lists, payment ways and four int
 * amounts, in a serializable bean with plain getters and setters. Each amount is stored on its
 * own, and nothing here recomputes one amount or checks it against another.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;
import java.util.List;

public class OrderSubmitPageBO implements Serializable{

    private int couponPrice;
    /**
     * Null until set; the getter returns this list itself.
     */
    private List<UserCouponBO> coupons;
    private int freeCoinAmount;
    private List<GoodsBO> items;
    private List<PayWayBO> payWays;
    /**
     * Set on its own, so changing totalPrice or couponPrice leaves this value as it was, and
     * callers must update them together.
     */
    private int totalPay;
    private int totalPrice;

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public List<UserCouponBO> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<UserCouponBO> coupons) {
        this.coupons = coupons;
    }

    public int getFreeCoinAmount() {
        return freeCoinAmount;
    }

    public void setFreeCoinAmount(int freeCoinAmount) {
        this.freeCoinAmount = freeCoinAmount;
    }

    public List<GoodsBO> getItems() {
        return items;
    }

    public void setItems(List<GoodsBO> items) {
        this.items = items;
    }

    public List<PayWayBO> getPayWays() {
        return payWays;
    }

    public void setPayWays(List<PayWayBO> payWays) {
        this.payWays = payWays;
    }

    public int getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(int totalPay) {
        this.totalPay = totalPay;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

}
