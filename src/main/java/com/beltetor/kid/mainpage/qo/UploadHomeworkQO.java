/*
 * Request object that uploadHomework sends to the server when homework is submitted: the course
 * package, section and course ids, the uploaded media list and the user id. It only holds values;
 * nothing here checks that they are set or consistent.
 */
package com.beltetor.kid.mainpage.qo;

import java.io.Serializable;
import java.util.List;

public class UploadHomeworkQO implements Serializable {
    private Long coursePackageId;
    private Long courseSectionId;
    private Long courseInfoId;
    /**
     * The list can hold both video and picture entries, matching the files that
     * getVideoAndCoverUploadTokens asks tokens for.
     */
    private List<HomeworkInfo> homeworkInfoList;            //用户上传的媒体文件，视频+图片
    /**
     * Unlike the upload-token requests, which read the logged-in user, this user id must be set by
     * whoever builds the request.
     */
    private Long userId;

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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
