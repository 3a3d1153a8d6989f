/*
 * Serializable bundle of next-section data: whether a next section exists and its ids, the submit
 * type of the current section, its HomeworkInfo, and two status codes for the next section and for
 * expiry.
 */
package com.beltetor.kid.engine.bo;

import java.io.Serializable;

public class SectionWatchedBO implements Serializable {
    /**
     * hasNextSection is primitive and reads false when unset. Every other field is boxed or an
     * object and reads null, so callers must null-check them before unboxing.
     */
    private boolean hasNextSection;     //是否有下节课
    private Integer type;  //提交类型，0当前节要提交内容，1举手，当前节不能提交内容

    private HomeworkInfo homeworkInfo;

    private Long nextSectionId;//下一节课的sectionId
    private Long nextOriginSectionInfoId;//下一节课

    /**
     * This status and expireStatus below are boxed Integers whose values are not interpreted
     * anywhere in this class.
     */
    private Integer nextSectionStatus;

    private Integer expireStatus;

    public Integer getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        this.expireStatus = expireStatus;
    }

    /**
     * The getter is named isHasNextSection, so JavaBeans introspection derives the property name
     * "hasNextSection" from it.
     */
    public boolean isHasNextSection() {
        return hasNextSection;
    }

    public void setHasNextSection(boolean hasNextSection) {
        this.hasNextSection = hasNextSection;
    }

    public HomeworkInfo getHomeworkInfo() {
        return homeworkInfo;
    }

    public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
        this.homeworkInfo = homeworkInfo;
    }

    public Long getNextSectionId() {
        return nextSectionId;
    }

    public void setNextSectionId(Long nextSectionId) {
        this.nextSectionId = nextSectionId;
    }

    public Long getNextOriginSectionInfoId() {
        return nextOriginSectionInfoId;
    }

    public void setNextOriginSectionInfoId(Long nextOriginSectionInfoId) {
        this.nextOriginSectionInfoId = nextOriginSectionInfoId;
    }

    public Integer getNextSectionStatus() {
        return nextSectionStatus;
    }

    public void setNextSectionStatus(Integer nextSectionStatus) {
        this.nextSectionStatus = nextSectionStatus;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
