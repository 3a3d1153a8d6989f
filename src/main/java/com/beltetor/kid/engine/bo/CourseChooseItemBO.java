package com.beltetor.kid.engine.bo;

import java.io.Serializable;

/**
 * One picture in a choice node. A primitive boolean, so a missing value reads as a wrong answer.
 */
public class CourseChooseItemBO implements Serializable {
    private String image;
    private boolean correct;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean getCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
