/*
 * Holds one group of chapters, a list of ChapterUserInfoBO, together with a text about when the
 * group unlocks. ChapterUserInfoContainerBO keeps a list of these.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

public class CoursePackageChapterBO implements Serializable {
    /**
     * Null until set; the getter returns this same list.
     */
    private List<ChapterUserInfoBO> chapterUserInfoList;

    private String unlockTimeDesc;

    public String getUnlockTimeDesc() {
        return unlockTimeDesc;
    }

    public void setUnlockTimeDesc(String unlockTimeDesc) {
        this.unlockTimeDesc = unlockTimeDesc;
    }

    public List<ChapterUserInfoBO> getChapterUserInfoList() {
        return chapterUserInfoList;
    }

    public void setChapterUserInfoList(List<ChapterUserInfoBO> chapterUserInfoList) {
        this.chapterUserInfoList = chapterUserInfoList;
    }
}
