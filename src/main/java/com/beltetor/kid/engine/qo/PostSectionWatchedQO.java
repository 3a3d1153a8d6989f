/*
 * Request body marking a course section as watched within a course package for one user.
 * EngineRepository.postSectionWatched sets all three fields, reading the user id from the kids
 * account service, before EngineApi posts it.
 */
package com.beltetor.kid.engine.qo;

import java.io.Serializable;

public class PostSectionWatchedQO implements Serializable {
    private Long coursePackageId;
    private Long courseSectionId;
    private Long userId;

    public Long getCoursePackageId() {
        return coursePackageId;
    }

    public void setCoursePackageId(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public Long getCourseSectionId() {
        return courseSectionId;
    }

    public void setCourseSectionId(Long courseSectionId) {
        this.courseSectionId = courseSectionId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
