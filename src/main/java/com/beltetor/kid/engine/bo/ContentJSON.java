package com.beltetor.kid.engine.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Root of a chapter's Content.json. chapterVersion is boxed so it can be compared with equals to
 * the chapter's Integer configVersion.
 */
public class ContentJSON implements Serializable {
    private Integer chapterVersion;
    private List<CourseSectionBO> sectionList;

    public Integer getChapterVersion() {
        return chapterVersion;
    }

    public void setChapterVersion(Integer chapterVersion) {
        this.chapterVersion = chapterVersion;
    }

    public List<CourseSectionBO> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<CourseSectionBO> sectionList) {
        this.sectionList = sectionList;
    }
}
