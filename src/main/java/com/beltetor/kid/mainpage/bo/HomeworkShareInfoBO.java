/*
 * Carries what the homework sharing view needs, as returned by getHomeworkShareInfo: the uploader,
 * the chapter, the submitted homework and a QR code link. Each part is a separate object, set and
 * read whole through plain accessors.
 */
package com.beltetor.kid.mainpage.bo;

import java.io.Serializable;

public class HomeworkShareInfoBO implements Serializable {
    private UserInfo userInfo;                      //上传用户信息
    private ChapterStudyInfo chapterStudyInfo;      //章节信息
    private SubmitHomeworkInfo submitHomeworkInfo;  //提交作业信息
    /**
     * A plain string; nothing here checks that it is set or well formed.
     */
    private String appMarketQRCode;                 //应用市场二维码url

    public String getAppMarketQRCode() {
        return appMarketQRCode;
    }

    public void setAppMarketQRCode(String appMarketQRCode) {
        this.appMarketQRCode = appMarketQRCode;
    }

    public ChapterStudyInfo getChapterStudyInfo() {
        return chapterStudyInfo;
    }

    public void setChapterStudyInfo(ChapterStudyInfo chapterStudyInfo) {
        this.chapterStudyInfo = chapterStudyInfo;
    }

    public SubmitHomeworkInfo getSubmitHomeworkInfo() {
        return submitHomeworkInfo;
    }

    public void setSubmitHomeworkInfo(SubmitHomeworkInfo submitHomeworkInfo) {
        this.submitHomeworkInfo = submitHomeworkInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
