/*
 * Bundles the list of course packages with playback info and turntable info in one serializable
 * object, with no logic.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class CoursePackageContainerBO implements Serializable {
    /**
     * Each of the three fields is null until set, and serializing this object needs the nested
     * types to be Serializable as well.
     */
    private List<CoursePackageBO> coursePackageList;

    private CoursePlaybackInfoBO coursePlayBackInfo;

    private CourseTurntableInfoBO courseTurntableInfo;

    public List<CoursePackageBO> getCoursePackageList() {
        return coursePackageList;
    }

    public void setCoursePackageList(List<CoursePackageBO> coursePackageList) {
        this.coursePackageList = coursePackageList;
    }

    public CoursePlaybackInfoBO getCoursePlayBackInfo() {
        return coursePlayBackInfo;
    }

    public void setCoursePlayBackInfo(CoursePlaybackInfoBO coursePlayBackInfo) {
        this.coursePlayBackInfo = coursePlayBackInfo;
    }

    public CourseTurntableInfoBO getCourseTurntableInfo() {
        return courseTurntableInfo;
    }

    public void setCourseTurntableInfo(CourseTurntableInfoBO courseTurntableInfo) {
        this.courseTurntableInfo = courseTurntableInfo;
    }
}
