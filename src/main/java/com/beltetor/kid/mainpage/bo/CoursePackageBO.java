/*
 * Describes one course package as plain serializable fields: its ids, name, unlock flag, lock
 * details and status. CoursePackageContainerBO keeps a list of these.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class CoursePackageBO implements Serializable {
    private Long courseInfoId;

    private Long coursePackageId;

    private String name;

    /**
     * Boxed Integer, so it can be null, whereas status below is a primitive int that reads 0 when
     * absent.
     */
    private Integer courseUnLocked;

    /**
     * Null unless set; the same type as ChapterUserInfoContainerBO's courseLockInfo.
     */
    private CourseLockInfo courseLockInfo;

    private int status;

    public Long getCourseInfoId() {
        return courseInfoId;
    }

    public void setCourseInfoId(Long courseInfoId) {
        this.courseInfoId = courseInfoId;
    }

    public Long getCoursePackageId() {
        return coursePackageId;
    }

    public void setCoursePackageId(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCourseUnLocked() {
        return courseUnLocked;
    }

    public void setCourseUnLocked(Integer courseUnLocked) {
        this.courseUnLocked = courseUnLocked;
    }

    public CourseLockInfo getCourseLockInfo() {
        return courseLockInfo;
    }

    public void setCourseLockInfo(CourseLockInfo courseLockInfo) {
        this.courseLockInfo = courseLockInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
