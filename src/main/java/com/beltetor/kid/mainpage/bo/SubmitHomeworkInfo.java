package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * The submitted work shown on a homework share page.
 */
public class SubmitHomeworkInfo implements Serializable {
    private String imagePath;    //作品图片url

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
