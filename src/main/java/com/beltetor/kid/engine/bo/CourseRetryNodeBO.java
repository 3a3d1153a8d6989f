/*
 * Extends CourseNodeBO with goBackSteps, a boxed Integer that stays null until set, so reading it
 * into an int without a null check can throw.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

public class CourseRetryNodeBO extends CourseNodeBO {
    private Integer goBackSteps;

    public Integer getGoBackSteps() {
        return goBackSteps;
    }

    public void setGoBackSteps(Integer goBackSteps) {
        this.goBackSteps = goBackSteps;
    }
}
