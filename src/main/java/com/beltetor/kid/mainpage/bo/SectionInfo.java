/*
 * Serializable record of one chapter section whose accessors store and return each value
 * unchanged. The int type tells which kind of section it is. homeworkInfo is typed by the engine
 * package's HomeworkInfo, not by the same-named class in the qo package.
 */
package com.beltetor.kid.mainpage.bo;

import com.beltetor.kid.engine.bo.HomeworkInfo;

import java.io.Serializable;

/**
 * One section of a chapter: a lesson (type 0), homework (type 1) or report (type 2).
 */
public class SectionInfo implements Serializable {
    private Long sectionId;    //节ID
    /**
     * Kept apart from sectionId; nothing in this class relates the two ids.
     */
    private Long courseSectionId;    //课程节ID
    /**
     * Boxed Integer, so a missing version stays null, unlike status and type, which default to 0.
     */
    private Integer configVersion;    //资源版本
    private String resourcePath;    //资源包url
    /**
     * Kept as text such as #ff8800; it is not parsed or checked here.
     */
    private String bgColorValue;    //背景色（#rrggbb）
    private String cover;    //封面url
    private String name;    //名称
    /**
     * No status codes are defined in this class; an unset status reads as 0.
     */
    private int status;    //状态
    /**
     * An unset type reads as 0, the lesson code, so a record built without a type looks like a
     * lesson.
     */
    private int type;    //类型（0：课程，1：作业，2：报告）
    private HomeworkInfo homeworkInfo;    //作业信息

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Long getCourseSectionId() {
        return courseSectionId;
    }

    public void setCourseSectionId(Long courseSectionId) {
        this.courseSectionId = courseSectionId;
    }

    public Integer getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getBgColorValue() {
        return bgColorValue;
    }

    public void setBgColorValue(String bgColorValue) {
        this.bgColorValue = bgColorValue;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeworkInfo getHomeworkInfo() {
        return homeworkInfo;
    }

    public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
        this.homeworkInfo = homeworkInfo;
    }
}
