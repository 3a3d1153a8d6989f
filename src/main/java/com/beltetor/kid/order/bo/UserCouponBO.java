/*
 * Describes one user coupon as a serializable bean. It holds amounts, expiry data in both numeric
 * and text form, an expired flag, a selection flag, a title and an id. The numeric and text expiry
 * fields are set separately, and nothing keeps them in agreement.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class UserCouponBO implements Serializable {

    private int amount;
    private String expireDayDesc;
    /**
     * When unset it reads 0, as do amount and minApplyAmount.
     */
    private long expireTime;
    private String expireTimeDesc;
    /**
     * Boxed, unlike the other numeric fields, so it may be null; unboxing getIsExpired() into an
     * int without a check throws a NullPointerException.
     */
    private Integer isExpired;
    private int minApplyAmount;
    /**
     * Starts false and can be changed through setSelected, so the same object can be marked and
     * unmarked in place.
     */
    private boolean selected;
    private String title;
    private long userCouponId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExpireDayDesc() {
        return expireDayDesc;
    }

    public void setExpireDayDesc(String expireDayDesc) {
        this.expireDayDesc = expireDayDesc;
    }

    public String getExpireTimeDesc() {
        return expireTimeDesc;
    }

    public void setExpireTimeDesc(String expireTimeDesc) {
        this.expireTimeDesc = expireTimeDesc;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getMinApplyAmount() {
        return minApplyAmount;
    }

    public void setMinApplyAmount(int minApplyAmount) {
        this.minApplyAmount = minApplyAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(long userCouponId) {
        this.userCouponId = userCouponId;
    }

    public Integer getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(Integer isExpired) {
        this.isExpired = isExpired;
    }
}
