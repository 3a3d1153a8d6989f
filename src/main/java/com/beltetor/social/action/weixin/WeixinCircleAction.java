/*
 * Timeline variant of the WeChat action. Text, image and web page shares forward to the base
 * helpers with the WXSceneTimeline scene. Text-plus-image sharing only logs that it is
 * unsupported, and setPlatform marks WeixinCircle on WXHandler.
 */
package com.beltetor.social.action.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.util.LogUtil;
import com.beltetor.social.wxapi.WXHandler;

public class WeixinCircleAction extends WeixinAction {

    private static WeixinCircleAction instance = null;

    public static WeixinCircleAction getInstance(Context context) {
        if (instance == null) {
            // Locks on WeixinAction.class, the monitor shared with the base and chat singletons,
            // while keeping its own separate instance.
            synchronized (WeixinAction.class) {
                if (instance == null) {
                    instance = new WeixinCircleAction(context);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private WeixinCircleAction(Context context) {
        super(context);
    }

    @Override
    public void shareText(String text) {
        shareText(text, SendMessageToWX.Req.WXSceneTimeline);
    }

    @Override
    public void shareImage(ShareImage shareImage) {
        shareImage(SendMessageToWX.Req.WXSceneTimeline, shareImage);
    }

    @Override
    public void shareImageAndText(ShareImage image) {
        LogUtil.e("暂不支持微信朋友圈分享图文信息！");
    }

    @Override
    public void shareWebPage(ShareWebPage webPage) {
        shareWebpage(SendMessageToWX.Req.WXSceneTimeline, webPage);
    }

    @Override
    public void setPlatform() {
        WXHandler.getInstance().setPlatform(Platform.WeixinCircle);
    }
}
