/*
 * Serializable description of one homework: its id, the id of the course section info it belongs
 * to, its HomeworkContent videos, a list of submit types and an int type whose values the inline
 * comment defines.
 */
package com.beltetor.kid.engine.bo;

import java.io.Serializable;
import java.util.List;

public class HomeworkInfo implements Serializable {
    /**
     * Primitive longs, so they read 0 rather than null when not set.
     */
    private long id;
    private long courseSectionInfoId;
    private HomeworkContent homeworkContent;
    /**
     * Boxed Integer list held by reference. It may be null or empty, and this class defines no
     * meaning for its values.
     */
    private List<Integer> submitType;
    private int type;     //作业类型（0：后台可查看老师批注，1：后台不可查看老师批注）

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCourseSectionInfoId() {
        return courseSectionInfoId;
    }

    public void setCourseSectionInfoId(long courseSectionInfoId) {
        this.courseSectionInfoId = courseSectionInfoId;
    }

    public HomeworkContent getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(HomeworkContent homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    public List<Integer> getSubmitType() {
        return submitType;
    }

    public void setSubmitType(List<Integer> submitType) {
        this.submitType = submitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
