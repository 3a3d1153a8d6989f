/*
 * Plain serializable holder for one playback entry: each value goes in through its setter and
 * comes back unchanged from its getter, with no checks or derived values.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * One live-class playback entry.
 */
public class CoursePlaybackDetailBO implements Serializable {
    /**
     * Boxed Long, so the id stays null until set, while the primitive fields below default to 0.
     */
    private Long coursePlaybackInfoId;    //回放的ID
    private String title;    //标题
    /**
     * Primitive long, so an unset duration reads as 0 rather than null; the unit is not fixed
     * here.
     */
    private long duration;    //时长
    /**
     * An unset status reads as 0, which is not the watched value 2.
     */
    private int status;    //状态（2：已观看）
    private String url;    //视频url

    public Long getCoursePlaybackInfoId() {
        return coursePlaybackInfoId;
    }

    public void setCoursePlaybackInfoId(Long coursePlaybackInfoId) {
        this.coursePlaybackInfoId = coursePlaybackInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
