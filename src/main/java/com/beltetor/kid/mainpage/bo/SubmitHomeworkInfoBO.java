/*
 * Describes a section's submitted homework, as returned by the getSubmitHomeworkInfo overload that
 * takes a user id: the chapter, the uploaded media, expiry and review flags and an upload time.
 * All fields are boxed types, so any of them can be null when the server leaves it unset.
 */
package com.beltetor.kid.mainpage.bo;

import com.beltetor.kid.mainpage.qo.HomeworkInfo;

import java.io.Serializable;
import java.util.List;

public class SubmitHomeworkInfoBO implements Serializable {
    private Long courseChapterId;                          //章节ID
    private List<HomeworkInfo> homeworkInfoList;           //用户上传的作业作品媒体文件
    //作业是否已过期
    private Integer isExpire;
    //点评状态
    private Integer reviewStatus;

    /**
     * Kept as a Long with no unit fixed in this class; HomeworkInfoWallBO has a field of the same
     * name and type.
     */
    private Long uploadTime;

    public List<HomeworkInfo> getHomeworkInfoList() {
        return homeworkInfoList;
    }

    public void setHomeworkInfoList(List<HomeworkInfo> homeworkInfoList) {
        this.homeworkInfoList = homeworkInfoList;
    }

    public Integer getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(Integer isExpire) {
        this.isExpire = isExpire;
    }

    public Integer getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(Integer reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }
}
