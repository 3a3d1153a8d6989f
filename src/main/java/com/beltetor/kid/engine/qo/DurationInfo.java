/*
 * Pairs a course chapter id with a duration value, both nullable Long, and is Serializable; lists
 * of these are carried by PostChapterStudyDurationQO when study durations are reported.
 */
package com.beltetor.kid.engine.qo;

import java.io.Serializable;

public class DurationInfo implements Serializable {
    private Long courseChapterId;
    private Long duration;

    public DurationInfo(Long courseChapterId, Long duration) {
        this.courseChapterId = courseChapterId;
        this.duration = duration;
    }

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
