/*
 * Event carrying the id of the course package whose chapter list should refresh; the id is set at
 * construction and can be replaced later.
 */
package com.beltetor.kid.mainpage.event;

/**
 * 刷新章节列表事件
 */

public class RefreshChapterListEvent {
    private Long coursePackageId;

    public RefreshChapterListEvent(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public Long getCoursePackageId() {
        return coursePackageId;
    }

    public void setCoursePackageId(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }
}
