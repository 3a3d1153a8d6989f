package com.beltetor.kid.mainpage.event;

/**
 * 第一次点击上传录音返回事件
 */

public class FirstUploadHomeWorkEvent {
}
