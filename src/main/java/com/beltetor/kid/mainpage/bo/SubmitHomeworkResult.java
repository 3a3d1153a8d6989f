/*
 * Carries a single int flag returned from a homework submission.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * Result of submitting homework.
 */
public class SubmitHomeworkResult implements Serializable {
    /**
     * An int, not a boolean: any value other than 1, including the default 0, means not the first
     * submission.
     */
    private int isFirstSubmit;    //是否第一次提交（1：是）

    public int getIsFirstSubmit() {
        return isFirstSubmit;
    }

    public void setIsFirstSubmit(int isFirstSubmit) {
        this.isFirstSubmit = isFirstSubmit;
    }
}
