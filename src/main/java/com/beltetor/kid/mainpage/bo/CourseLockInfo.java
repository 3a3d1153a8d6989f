/*
 * Holds a teacher's name, a WeChat code, a WeChat account number and a description as plain
 * serializable strings. ChapterUserInfoContainerBO and CoursePackageBO each carry one of these.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class CourseLockInfo implements Serializable {
    private String teacherName;
    /**
     * Code and account number are separate strings, and nothing here links or checks them.
     */
    private String wechatCode;
    private String wechatAccountNo;
    private String description;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }

    public String getWechatAccountNo() {
        return wechatAccountNo;
    }

    public void setWechatAccountNo(String wechatAccountNo) {
        this.wechatAccountNo = wechatAccountNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
