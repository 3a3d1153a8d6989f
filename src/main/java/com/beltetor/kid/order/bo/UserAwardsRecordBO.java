/*
 * Holds a cover string, a title and a boxed time value for one record, in a serializable bean
 * whose setters store values unchanged.
 */
package com.beltetor.kid.order.bo;

import java.io.Serializable;

public class UserAwardsRecordBO implements Serializable{

    private String cover;
    /**
     * Null until set, since the field is boxed.
     */
    private Long lotteryTime;
    private String title;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getLotteryTime() {
        return lotteryTime;
    }

    public void setLotteryTime(Long lotteryTime) {
        this.lotteryTime = lotteryTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
