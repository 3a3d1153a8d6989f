/*
 * Carries a chapter name, a homework count and two study durations as plain serializable fields,
 * with no logic.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class ChapterStudyInfo implements Serializable {
    private String chapterName;
    /**
     * Primitive, so an unset count reads as 0.
     */
    private int homeworkInfoCount;
    /**
     * Both durations are longs with no unit stated here, and each reads 0 when unset.
     */
    private long thisChapterStudyDuration;
    private long totalStudyDuration;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getHomeworkInfoCount() {
        return homeworkInfoCount;
    }

    public void setHomeworkInfoCount(int homeworkInfoCount) {
        this.homeworkInfoCount = homeworkInfoCount;
    }

    public long getThisChapterStudyDuration() {
        return thisChapterStudyDuration;
    }

    public void setThisChapterStudyDuration(long thisChapterStudyDuration) {
        this.thisChapterStudyDuration = thisChapterStudyDuration;
    }

    public long getTotalStudyDuration() {
        return totalStudyDuration;
    }

    public void setTotalStudyDuration(long totalStudyDuration) {
        this.totalStudyDuration = totalStudyDuration;
    }
}
