/*
 * Request body reporting study durations for several chapters at once for one user;
 * EngineRepository sets the list exactly as its caller passed it and adds the current account's
 * user id.
 */
package com.beltetor.kid.engine.qo;

import java.io.Serializable;
import java.util.List;

public class PostChapterStudyDurationQO implements Serializable {
    private List<DurationInfo> durationInfoList;
    private Long userId;

    public List<DurationInfo> getDurationInfoList() {
        return durationInfoList;
    }

    public void setDurationInfoList(List<DurationInfo> durationInfoList) {
        this.durationInfoList = durationInfoList;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
