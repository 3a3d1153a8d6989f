/*
 * Wraps a section record with download state for display. The constructor copies ten values from a
 * source SectionInfo into this subclass. Three extra fields track whether the section is
 * downloaded, how far its download has got and whether it failed; they start as false, 0 and
 * false.
 */
package com.beltetor.kid.mainpage.ui.vo;

import com.beltetor.kid.mainpage.bo.SectionInfo;

public class SectionInfoVO extends SectionInfo {
    private Boolean hasDownload = false;
    private Integer downLoadProgress = 0;
    private Boolean downLoadFail = false;

    /**
     * Only the ten values set below are taken from the source, and the download fields keep their
     * starting values, so a new copy always reads as not downloaded.
     */
    public SectionInfoVO(SectionInfo sectionInfo) {
        setBgColorValue(sectionInfo.getBgColorValue());
        setConfigVersion(sectionInfo.getConfigVersion());
        setCourseSectionId(sectionInfo.getCourseSectionId());
        setSectionId(sectionInfo.getSectionId());
        setCover(sectionInfo.getCover());
        setHomeworkInfo(sectionInfo.getHomeworkInfo());
        setName(sectionInfo.getName());
        setResourcePath(sectionInfo.getResourcePath());
        setStatus(sectionInfo.getStatus());
        setType(sectionInfo.getType());
    }

    public Boolean getHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(Boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public Integer getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(Integer downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public Boolean getDownLoadFail() {
        return downLoadFail;
    }

    public void setDownLoadFail(Boolean downLoadFail) {
        this.downLoadFail = downLoadFail;
    }
}
