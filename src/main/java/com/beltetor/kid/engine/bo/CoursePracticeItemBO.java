/*
 * Serializable practice entry with an int id, icon and button images, and a nested
 * CoursePracticeInfoBO holding its media.
 */
package com.beltetor.kid.engine.bo;

import java.io.Serializable;

public class CoursePracticeItemBO implements Serializable{
    private int id;
    private String iconImage;
    private String buttonImage;

    /**
     * CoursePracticeInfoBO is Serializable itself, so this object serializes with its info
     * attached; the field is null until set.
     */
    private CoursePracticeInfoBO practiceInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getButtonImage() {
        return buttonImage;
    }

    public void setButtonImage(String buttonImage) {
        this.buttonImage = buttonImage;
    }

    public CoursePracticeInfoBO getPracticeInfo() {
        return practiceInfo;
    }

    public void setPracticeInfo(CoursePracticeInfoBO practiceInfo) {
        this.practiceInfo = practiceInfo;
    }
}
