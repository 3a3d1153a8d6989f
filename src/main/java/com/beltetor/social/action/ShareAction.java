/*
 * Collects a content object and a target platform fluently, as with(obj).to(platform), and hands
 * them with the context and callback to a new ShareDispatcher that performs the share. Missing
 * input is reported through the callback instead of reaching the dispatcher.
 */
package com.beltetor.social.action;

import android.content.Context;

import com.beltetor.social.dispatcher.ShareDispatcher;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ShareCallback;

public class ShareAction {

    //待分享对象
    private Object mShareObj;
    //上下文
    private Context mContext;
    //分享回调
    private ShareCallback mCallback;

    public ShareAction(Context context) {
        mContext = context;
    }

    public ShareAction(Context context, ShareCallback callback) {
        mCallback = callback;
        mContext = context;
    }

    /**
     * Returns this so the target can be chained; a later call replaces the earlier object.
     */
    public ShareAction with(Object shareObj) {
        mShareObj = shareObj;
        return this;
    }

    public void to(Platform platform) {
        // With no callback set, a null object or platform makes this return without any signal.
        if (mShareObj == null || platform == null) {
            if (mCallback != null) {
                mCallback.onFailure("ShareObj & Platform can not be null!");
            }
            return;
        }
        ShareDispatcher shareDispatcher = new ShareDispatcher(mContext, mShareObj, platform, mCallback);
        shareDispatcher.doShare();
    }

    /**
     * 设置分享回调
     *
     * @param callback 分享回调
     */
    public void setCallback(ShareCallback callback) {
        this.mCallback = callback;
    }
}
