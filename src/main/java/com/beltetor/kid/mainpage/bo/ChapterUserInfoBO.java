/*
 * Carries chapter-card data that mixes per-chapter fields with three values copied in from the
 * card's container and group. The int fields default to 0 when absent, which reads as a chapter
 * card, no stars and unlocked. The Integer fields stay null until they are copied.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;
import java.util.Map;

/**
 * One chapter card in a package's chapter list. isBeginCourse, expireStatus and unlockTimeDesc
 * are copied onto each chapter by the client from the enclosing container and group.
 */
public class ChapterUserInfoBO implements Serializable {
    /**
     * Boxed ids, so a card without ids keeps null rather than 0.
     */
    private Long courseChapterId;    //章节ID
    private Long coursePackageId;    //课程包ID
    private String cover;    //封面url
    private String name;    //章节名称
    private String introduce;    //章节介绍
    private int type;    //类型（0：章节，1：添加老师卡片）
    /**
     * Values are untyped Objects, so the QR code url has to be cast, as in (String)
     * extendInfo.get("wechatOrCode"); a missing key or a null map gives null or throws
     * respectively.
     */
    private Map<String, Object> extendInfo;    //扩展信息（wechatOrCode：二维码url）
    private int progress;    //进度（星数）
    private int watchStatus;    //观看状态（2：新）
    /**
     * Only 0 means the chapter can be opened; both 1 and 2 block it, for different reasons.
     */
    private int lockStatus;    //锁定状态（0：已解锁，1：未开课，2：请按顺序上课）
    /**
     * Integer rather than int, so a value not yet copied from the container stays null instead of
     * reading as 0; unboxing it before the copy throws NullPointerException.
     */
    private Integer isBeginCourse;    //是否已开课
    private Integer expireStatus;    //过期状态（2：已过期）
    /**
     * Free text for display, not a parsed time.
     */
    private String unlockTimeDesc;    //解锁时间描述

    public Long getCourseChapterId() {
        return courseChapterId;
    }

    public void setCourseChapterId(Long courseChapterId) {
        this.courseChapterId = courseChapterId;
    }

    public Long getCoursePackageId() {
        return coursePackageId;
    }

    public void setCoursePackageId(Long coursePackageId) {
        this.coursePackageId = coursePackageId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getWatchStatus() {
        return watchStatus;
    }

    public void setWatchStatus(int watchStatus) {
        this.watchStatus = watchStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public Integer getIsBeginCourse() {
        return isBeginCourse;
    }

    public void setIsBeginCourse(Integer isBeginCourse) {
        this.isBeginCourse = isBeginCourse;
    }

    public Integer getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(Integer expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getUnlockTimeDesc() {
        return unlockTimeDesc;
    }

    public void setUnlockTimeDesc(String unlockTimeDesc) {
        this.unlockTimeDesc = unlockTimeDesc;
    }
}
