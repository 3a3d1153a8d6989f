package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

/**
 * Playback summary for the study tab; status 1 means there is a new playback.
 */
public class CoursePlaybackInfoBO implements Serializable {
    private int status;    //状态（1：有新回放）

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
