/*
 * Handles sharing to QQ chat on top of QQAction: images go through the parent's local-image share
 * with QZone off, web pages are built into a Bundle and sent via shareToQQ, and text or
 * image-with-text only logs an error. Results come back through the shared listener in QQHandler.
 */
package com.beltetor.social.action.qq;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.beltetor.social.emun.Platform;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.qq.QQHandler;
import com.beltetor.social.util.LogUtil;

public class QQChatAction extends QQAction {

    public QQChatAction(Activity context) {
        super(context);
    }

    @Override
    public void shareText(String text) {
        LogUtil.e("此版本暂不支持纯文字分享到QQ");
    }

    @Override
    public void shareImage(ShareImage shareImage) {
        // A null image URL is caught by the parent's check and reported as a share failure.
        shareImageToQQ(shareImage.getImageUrl());
    }

    @Override
    public void shareImageAndText(ShareImage shareImageAndText) {
        LogUtil.e("此版本暂不支持图文分享到QQ");
    }

    @Override
    public void shareWebPage(ShareWebPage shareWebPage) {
        shareWebPageToQQ(shareWebPage);
    }

    @Override
    public void setPlatform() {
        // Gives the shared listener the platform it reports on share success.
        mPlatform = Platform.QQ;
    }

    /**
     * 分享本地图片给QQ
     */
    private void shareImageToQQ(@NonNull String imageUrl) {
        //直接调父类方法, 不分享给QZone
        shareImage(imageUrl, false);
    }

    /**
     * 分享网页给QQ
     *
     * @param shareWebPage 分享网页模版（链接地址, 图片链接, 标题, 简介）
     */
    private void shareWebPageToQQ(ShareWebPage shareWebPage) {
        // Title and link are required; summary and image are optional and their keys are left out
        // when null.
        if (shareWebPage.getTitle() == null || shareWebPage.getLinkUrl() == null) {
            mShareCallback.onFailure("title && linkUrl can not be null!");
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareWebPage.getTitle());//title
            if (shareWebPage.getDescription() != null) {
                params.putString("summary", shareWebPage.getDescription());//简介
            }
            params.putString("targetUrl", shareWebPage.getLinkUrl());//链接
            // The image key is added only when both the drawable and its URL exist.
            if (shareWebPage.getDrawable() != null && shareWebPage.getDrawable().getImageUrl() != null) {
                params.putString("imageUrl", shareWebPage.getDrawable().getImageUrl());//图片链接
            }
            mTencent.shareToQQ(mContext, params, QQHandler.getInstance().getmUiListener());
        }
    }

    /**
     * 分享音乐链接到QQ
     *
     * @param title    标题(必填)
     * @param summary  简介 (可选简介)
     * @param linkUrl  跳转链接链接
     * @param imageUrl 需要分享的图片链接
     * @param audioUrl 音乐链接
     * @param returnTo 返回时显示的文字
     */
    private void shareMusicToQQ(@NonNull String title, String summary, @NonNull String linkUrl,
                                String imageUrl, @NonNull String audioUrl, String returnTo) {
        // Title, link and audio URL are required; summary, image and returnTo are optional and
        // omitted when null.
        if (title == null || linkUrl == null || audioUrl == null) {
            mShareCallback.onFailure("title && linkUrl && audioUrl can not be null!");
        } else {
            Bundle params = new Bundle();
            params.putInt("req_type", 2);
            params.putString("title", title);//title
            if (summary != null) {
                params.putString("summary", summary);//简介
            }
            params.putString("targetUrl", linkUrl);//链接
            if (imageUrl != null) {
                params.putString("imageUrl", imageUrl);//图片链接
            }
            params.putString("audio_url", audioUrl);//音乐链接
            if (returnTo != null) {
                params.putString("appName", returnTo);
            }
            // Set on every music share, whereas shareImage sets cflag only when sharing to QZone.
            params.putInt("cflag", 1);
            mTencent.shareToQQ(mContext, params, QQHandler.getInstance().getmUiListener());
        }
    }
}
