/*
 * Extends CourseNodeBO with a video link, its cover image and a selection flag, all plain mutable
 * fields with no checks.
 */
package com.beltetor.kid.engine.bo;

import com.beltetor.kid.engine.bo.abs.CourseNodeBO;

public class CourseBaseNodeBO extends CourseNodeBO {
    private String videoDetail;
    private String videoDetailCover;

    /**
     * Primitive, so it starts false and can never be null, unlike the two String fields.
     */
    private boolean isSelected;

    public String getVideoDetail() {
        return videoDetail;
    }

    public void setVideoDetail(String videoDetail) {
        this.videoDetail = videoDetail;
    }

    public String getVideoDetailCover() {
        return videoDetailCover;
    }

    public void setVideoDetailCover(String videoDetailCover) {
        this.videoDetailCover = videoDetailCover;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
