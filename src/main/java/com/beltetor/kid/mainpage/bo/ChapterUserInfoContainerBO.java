/*
 * Groups a course's chapters with its status flags and lock details in one serializable object,
 * with no logic. Chapters are nested two levels deep: each CoursePackageChapterBO in the list
 * holds its own list of ChapterUserInfoBO.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class ChapterUserInfoContainerBO implements Serializable {
    private List<CoursePackageChapterBO> coursePackageChapterList;

    /**
     * isBeginCourse, courseUnLocked and expireStatus are boxed Integers, so each can be null, and
     * unboxing a null one throws.
     */
    private Integer isBeginCourse;

    private Integer courseUnLocked;

    private Integer expireStatus;

    private String overdueTimeDesc;

    /**
     * The same CourseLockInfo type that CoursePackageBO carries; it is null unless set.
     */
    private CourseLockInfo courseLockInfo;

    public List<CoursePackageChapterBO> getCoursePackageChapterList() {
        return coursePackageChapterList;
    }

    public void setCoursePackageChapterList(List<CoursePackageChapterBO> coursePackageChapterList) {
        this.coursePackageChapterList = coursePackageChapterList;
    }

    public Integer getIsBeginCourse() {
        return isBeginCourse;
    }

    public void setIsBeginCourse(Integer isBeginCourse) {
        this.isBeginCourse = isBeginCourse;
    }

    public Integer getCourseUnLocked() {
        return courseUnLocked;
    }

    public void setCourseUnLocked(Integer courseUnLocked) {
        this.courseUnLocked = courseUnLocked;
    }

    public Integer getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getOverdueTimeDesc() {
        return overdueTimeDesc;
    }

    public void setOverdueTimeDesc(String overdueTimeDesc) {
        this.overdueTimeDesc = overdueTimeDesc;
    }

    public CourseLockInfo getCourseLockInfo() {
        return courseLockInfo;
    }

    public void setCourseLockInfo(CourseLockInfo courseLockInfo) {
        this.courseLockInfo = courseLockInfo;
    }
}
