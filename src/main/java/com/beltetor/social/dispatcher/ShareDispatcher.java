/*
 * Routes one share request to a platform action. The constructor stores the payload, platform,
 * context and callback. doShare then picks the action, attaches the callback, calls setPlatform
 * and chooses the share method by the payload's runtime type. A String goes out as text, a
 * ShareImage with non-null text as image plus text, any other ShareImage as an image alone, and a
 * ShareWebPage as a link. A payload of any other type matches no branch, so no share method is
 * called.
 */
package com.beltetor.social.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.beltetor.social.action.qq.QQChatAction;
import com.beltetor.social.action.qq.QQZoneAction;
import com.beltetor.social.action.weibo.WeiboAction;
import com.beltetor.social.action.weixin.WeixinChatAction;
import com.beltetor.social.action.weixin.WeixinCircleAction;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ISocial;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;

public class ShareDispatcher {
    //要分享的对象 - 可以是图片、文字、网页
    private Object mShareObj;
    //第三方分享平台
    private Platform mPlatform;
    //上下文
    private Context mContext;
    //回调接口
    private ShareCallback mShareCallback;

    public ShareDispatcher(Context context, @NonNull Object shareObj, Platform platform, ShareCallback callback) {
        mShareObj = shareObj;
        mPlatform = platform;
        mContext = context;
        mShareCallback = callback;
    }

    public void doShare() {
        // @NonNull is only a hint, so null is still checked here before any action is built.
        if (mShareObj == null) {
            throw new RuntimeException(this.getClass().getSimpleName() + " : ShareObject can not be null!");
        }
        //分发分享操作.
        ISocial socialShare;
        switch (mPlatform) {
            case QQ:
                // The QQ, QQZone and Weibo branches cast the context to Activity, so those
                // platforms need an Activity or the cast throws. The two Weixin branches accept a
                // plain Context.
                socialShare = new QQChatAction((Activity) mContext);
                break;
            case QQZone:
                socialShare = new QQZoneAction((Activity) mContext);
                break;
            case WeixinChat:
                socialShare = WeixinChatAction.getInstance(mContext);
                break;
            case WeixinCircle:
                socialShare = WeixinCircleAction.getInstance(mContext);
                break;
            case Weibo:
                socialShare = new WeiboAction((Activity) mContext);
                break;
            default:
                throw new RuntimeException(this.getClass().getSimpleName() + " : unrecognized platform");
        }
        socialShare.setShareCallback(mShareCallback);
        socialShare.setPlatform();

        // Order matters: the image-with-text test must come before the plain ShareImage test, or
        // every image would be sent to shareImage.
        if (mShareObj instanceof String) {
            //shareText
            socialShare.shareText((String) mShareObj);
        } else if (mShareObj instanceof ShareImage && ((ShareImage) mShareObj).getText() != null) {
            socialShare.shareImageAndText((ShareImage) mShareObj);
        } else if (mShareObj instanceof ShareImage) {
            // shareImage
            socialShare.shareImage((ShareImage) mShareObj);
        } else if (mShareObj instanceof ShareWebPage) {
            // shareUrl
            socialShare.shareWebPage((ShareWebPage) mShareObj);
        }
    }
}
