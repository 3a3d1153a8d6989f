package com.beltetor.kid.mainpage.event;

/**
 * 刷新找课tab事件
 */

public class RefreshFindCourseEvent {
}
