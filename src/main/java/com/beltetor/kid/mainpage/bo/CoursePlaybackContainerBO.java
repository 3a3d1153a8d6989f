/*
 * Wraps a single list of CoursePlaybackModuleBO in a serializable object with a getter and setter
 * and no other logic.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class CoursePlaybackContainerBO implements Serializable {
    private List<CoursePlaybackModuleBO> moduleCoursePlaybackList;

    public List<CoursePlaybackModuleBO> getModuleCoursePlaybackList() {
        return moduleCoursePlaybackList;
    }

    public void setModuleCoursePlaybackList(List<CoursePlaybackModuleBO> moduleCoursePlaybackList) {
        this.moduleCoursePlaybackList = moduleCoursePlaybackList;
    }
}
