/*
 * Contract for the platform actions the dispatchers use, covering four kinds of share plus login
 * and logout. Callers set a callback on it before calling a share or login method.
 */
package com.beltetor.social.listener;

import android.app.Activity;

import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;

public interface ISocial {
    //分享文字
    void shareText(String text);

    //分享图片
    void shareImage(ShareImage image);

    //分享链接
    void shareWebPage(ShareWebPage page);

    //分享图片并带文字描述
    void shareImageAndText(ShareImage shareImage);

    //设置分享的回调接口
    void setShareCallback(ShareCallback callback);

    //设置登录回调接口
    void setLoginCallback(LoginCallback callback);

    boolean login(Activity context);

    void logout();

    void setPlatform();
}
