/*
 * Holds a teacher's name, WeChat account number and WeChat code as serializable strings with plain
 * accessors. CourseLockInfo has the same three fields plus a description, but the two types are
 * unrelated in code.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class CourseTeacherBO implements Serializable {
    private String teacherName;

    private String wechatAccountNo;

    private String wechatCode;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getWechatAccountNo() {
        return wechatAccountNo;
    }

    public void setWechatAccountNo(String wechatAccountNo) {
        this.wechatAccountNo = wechatAccountNo;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }
}
