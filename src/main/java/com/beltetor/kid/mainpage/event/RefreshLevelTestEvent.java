package com.beltetor.kid.mainpage.event;

/**
 * 刷新水平测试界面
 */

public class RefreshLevelTestEvent {
}
