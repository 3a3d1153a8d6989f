/*
 * Pairs a list of CoursePlaybackDetailBO entries with a live-time text. CoursePlaybackContainerBO
 * holds a list of these.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class CoursePlaybackModuleBO implements Serializable {
    private List<CoursePlaybackDetailBO> coursePlaybackInfoList;
    /**
     * Stored as a String, not as a parsed time, so no formatting or parsing happens here.
     */
    private String liveTimeDesc;

    public List<CoursePlaybackDetailBO> getCoursePlaybackInfoList() {
        return coursePlaybackInfoList;
    }

    public void setCoursePlaybackInfoList(List<CoursePlaybackDetailBO> coursePlaybackInfoList) {
        this.coursePlaybackInfoList = coursePlaybackInfoList;
    }

    public String getLiveTimeDesc() {
        return liveTimeDesc;
    }

    public void setLiveTimeDesc(String liveTimeDesc) {
        this.liveTimeDesc = liveTimeDesc;
    }
}
