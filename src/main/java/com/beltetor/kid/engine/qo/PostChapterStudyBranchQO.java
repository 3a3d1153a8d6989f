/*
 * Mutable request body reporting which branch a user took in a course chapter;
 * EngineRepository.postChapterStudyBranch fills all three ids, taking the user id from the kids
 * account service, and EngineApi posts it.
 */
package com.beltetor.kid.engine.qo;

import java.io.Serializable;

public class PostChapterStudyBranchQO implements Serializable {
    private Long branchId;
    private Long courseChapterId;
    private Long userId;

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
