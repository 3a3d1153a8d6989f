package com.beltetor.kid.mainpage.event;

/**
 * 刷新章节列表事件（课程详情）
 */

public class RefreshSectionListEvent {
}
