package com.beltetor.kid.mainpage.event;

/**
 * 刷新课程包列表事件(找课tab)
 */

public class RefreshCoursePackageEvent  {
}
