/*
 * Carries one int, lotteryCount, in a serializable object; it reads 0 when unset.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class CourseTurntableInfoBO implements Serializable {
    private int lotteryCount;

    public int getLotteryCount() {
        return lotteryCount;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }
}
