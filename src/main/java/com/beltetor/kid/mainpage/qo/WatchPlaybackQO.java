/*
 * Request object for postPlaybackCourseWatch, which fills both the playback id and the user id
 * before sending it; it has no other behaviour.
 */
package com.beltetor.kid.mainpage.qo;

import java.io.Serializable;

public class WatchPlaybackQO implements Serializable {
    private Long coursePlaybackInfoId;          //回放的ID
    private Long userId;                            //用户ID

    public Long getCoursePlaybackInfoId() {
        return coursePlaybackInfoId;
    }

    public void setCoursePlaybackInfoId(Long coursePlaybackInfoId) {
        this.coursePlaybackInfoId = coursePlaybackInfoId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
