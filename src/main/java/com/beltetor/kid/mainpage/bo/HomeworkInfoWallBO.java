/*
 * Holds one entry of the creations wall that getCreationsWallList returns as a list: the homework
 * title, the chapter and section it belongs to, the uploaded media list, a status code and an
 * upload time. It is a plain serializable bean whose getters and setters pass values straight
 * through, with no checks.
 */
package com.beltetor.kid.mainpage.bo;

import com.beltetor.kid.mainpage.qo.HomeworkInfo;

import java.io.Serializable;
import java.util.List;

public class HomeworkInfoWallBO implements Serializable {
    private String homeworkTitle;
    private Long courseChapterId;
    private Long courseSectionId;
    /**
     * The setter keeps the caller's list reference and the getter hands back that same list, so a
     * change made through either is seen by both.
     */
    private List<HomeworkInfo> homeworkInfoList;
    private Integer status;
    private Long uploadTime;

    public String getHomeworkTitle() {
        return homeworkTitle;
    }

    public void setHomeworkTitle(String homeworkTitle) {
        this.homeworkTitle = homeworkTitle;
    }

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

    public Long getCourseSectionId() {
        return courseSectionId;
    }

    public void setCourseSectionId(Long courseSectionId) {
        this.courseSectionId = courseSectionId;
    }

    public List<HomeworkInfo> getHomeworkInfoList() {
        return homeworkInfoList;
    }

    public void setHomeworkInfoList(List<HomeworkInfo> homeworkInfoList) {
        this.homeworkInfoList = homeworkInfoList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }
}
