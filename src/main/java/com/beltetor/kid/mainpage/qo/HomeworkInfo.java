/*
 * Describes one media file as a type code plus two paths and only stores them; SectionInfo uses a
 * different HomeworkInfo from the engine package.
 */
package com.beltetor.kid.mainpage.qo;

import java.io.Serializable;

/**
 * One media file of a submitted homework.
 */
public class HomeworkInfo implements Serializable {
    /**
     * An unset type reads as 0, the video code, so a record built without a type looks like a
     * video.
     */
    private int contentType;    //媒体类型（0：视频，1：音频，2：图片）
    private String contentPath;    //媒体路径
    /**
     * Kept apart from contentPath; nothing here requires it for any media type, so it stays null
     * until set.
     */
    private String contentCover;    //封面路径

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public String getContentCover() {
        return contentCover;
    }

    public void setContentCover(String contentCover) {
        this.contentCover = contentCover;
    }
}
