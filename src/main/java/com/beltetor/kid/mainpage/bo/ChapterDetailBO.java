/*
 * Holds one chapter's details as plain serializable fields with getters and setters and no logic.
 * It nests a list of ModuleSectionInfo. courseInfoId, coursePackageId, expireStatus and
 * overdueTimeDesc also appear on other types in this package. Because it is Serializable, it can
 * be put into an Intent or a Bundle.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class ChapterDetailBO implements Serializable {
    /**
     * Boxed Long, so it is null when not set; unboxing a null id into long throws
     * NullPointerException, and the same holds for the other Long ids here.
     */
    private Long chapterStudyBranchId;

    /**
     * Integer, so it can be null; check it before comparing it as an int.
     */
    private Integer configVersion;

    private Long chapterId;

    private Long courseChapterId;

    private String cover;

    private Long courseInfoId;

    private Long coursePackageId;

    private String introduce;

    /**
     * Null until set, and the getter returns this same list, so changes made through it show up
     * here; serializing this object needs every element to be Serializable too.
     */
    private List<ModuleSectionInfo> moduleSectionInfoList;

    private String name;

    private String overdueTimeDesc;

    private String coursePackageTypeDesc;

    /**
     * Primitive int, so a missing value reads as 0 rather than null.
     */
    private int progress;

    private String resourcePath;

    /**
     * A boxed Integer code with no meaning defined here; ChapterUserInfoContainerBO has a field of
     * the same name.
     */
    private Integer expireStatus;

    public Long getChapterStudyBranchId() {
        return chapterStudyBranchId;
    }

    public void setChapterStudyBranchId(Long chapterStudyBranchId) {
        this.chapterStudyBranchId = chapterStudyBranchId;
    }

    public Integer getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<ModuleSectionInfo> getModuleSectionInfoList() {
        return moduleSectionInfoList;
    }

    public void setModuleSectionInfoList(List<ModuleSectionInfo> moduleSectionInfoList) {
        this.moduleSectionInfoList = moduleSectionInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverdueTimeDesc() {
        return overdueTimeDesc;
    }

    public void setOverdueTimeDesc(String overdueTimeDesc) {
        this.overdueTimeDesc = overdueTimeDesc;
    }

    public String getCoursePackageTypeDesc() {
        return coursePackageTypeDesc;
    }

    public void setCoursePackageTypeDesc(String coursePackageTypeDesc) {
        this.coursePackageTypeDesc = coursePackageTypeDesc;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public Integer getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        this.expireStatus = expireStatus;
    }
}
