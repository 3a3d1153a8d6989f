/*
 * Pairs a module title with its ordered list of SectionInfo items, one level of the chapter detail
 * list; both values are stored and returned as given.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A named module of a chapter and its sections.
 */
public class ModuleSectionInfo implements Serializable {
    private String moduleName;    //模块名称
    /**
     * The list reference is kept as passed, so it is null until set and callers must check it
     * before iterating.
     */
    private List<SectionInfo> sectionInfoList;    //节列表

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public List<SectionInfo> getSectionInfoList() {
        return sectionInfoList;
    }

    public void setSectionInfoList(List<SectionInfo> sectionInfoList) {
        this.sectionInfoList = sectionInfoList;
    }
}
