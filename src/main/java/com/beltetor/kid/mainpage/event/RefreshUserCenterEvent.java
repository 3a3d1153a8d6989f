package com.beltetor.kid.mainpage.event;

/**
 * 刷新"我的"事件
 */

public class RefreshUserCenterEvent {
}
