/*
 * Handles sharing to QZone on top of QQAction. Text and images go through publishToQzone with a
 * summary or image list, web pages through shareToQzone, and image-with-text only logs an error.
 * Image URLs are wrapped in one-element lists, and all calls report through the shared listener in
 * QQHandler.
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

import java.util.ArrayList;

/**
 * QQ空间实现类
 */
public class QQZoneAction extends QQAction {

    public QQZoneAction(Activity context) {
        super(context);
    }

    @Override
    public void shareText(String text) {
        shareTextToQZone(text);
    }

    @Override
    public void shareImage(ShareImage shareImage) {
        shareImageToQZone(shareImage);
    }

    @Override
    public void shareImageAndText(ShareImage shareImageAndText) {
        // Only logs; no callback fires, so a caller waiting on one gets no result.
        LogUtil.e("此版本暂不支持图文文字");
    }

    @Override
    public void shareWebPage(ShareWebPage shareWebPage) {
        shareWebPageToQQZone(shareWebPage);
    }

    /**
     * 分享网页到QQ空间
     *
     * @param shareWebPage 分享网页模版（链接地址, 图片链接, 标题, 简介）
     */
    private void shareWebPageToQQZone(ShareWebPage shareWebPage) {
        // Title and link are required; summary and image are optional and left out when null.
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
            if (shareWebPage.getDrawable() != null && shareWebPage.getDrawable().getImageUrl() != null) {//图片链接
                // QZone takes its images as a string list, so the single URL is wrapped in a
                // one-element list.
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(shareWebPage.getDrawable().getImageUrl());
                params.putStringArrayList("imageUrl", imgUrlList);
            }
            mTencent.shareToQzone(mContext, params, QQHandler.getInstance().getmUiListener());
        }
    }

    /**
     * 分享一段文字到QQ空间
     */
    private void shareTextToQZone(@NonNull String text) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", text);
        // Text goes through publishToQzone rather than shareToQzone, carried in the summary key.
        mTencent.publishToQzone(mContext, params, QQHandler.getInstance().getmUiListener());
    }

    /**
     * 分享一张图片到QQ空间
     */
    private void shareImageToQZone(@NonNull ShareImage shareImage) {
        // A null image URL returns without sending anything and without any callback.
        if (shareImage.getImageUrl() != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 3);
            ArrayList<String> imgUrlList = new ArrayList<>();
            imgUrlList.add(shareImage.getImageUrl());
            params.putStringArrayList("imageUrl", imgUrlList);
            mTencent.publishToQzone(mContext, params, QQHandler.getInstance().getmUiListener());
        }
    }

    @Override
    public void setPlatform() {
        // Lets the shared listener report QZone on share success.
        mPlatform = Platform.QQZone;
    }
}
