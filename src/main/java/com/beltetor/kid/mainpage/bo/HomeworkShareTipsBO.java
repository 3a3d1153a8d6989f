/*
 * Serializable carrier of three share strings, each passed through its getter and setter
 * unchanged; any of them is null until set.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * Title, description and cover used when sharing a homework.
 */
public class HomeworkShareTipsBO implements Serializable {
    private String title;    //标题
    private String desc;    //描述
    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    private String cover;    //封面url

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
