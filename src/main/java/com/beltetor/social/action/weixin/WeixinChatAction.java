/*
 * Chat-session variant of the WeChat action. Text, image and web page shares forward to the base
 * helpers with the WXSceneSession scene. Text-plus-image sharing only logs that it is unsupported,
 * and setPlatform marks WeixinChat on WXHandler.
 */
package com.beltetor.social.action.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.util.LogUtil;
import com.beltetor.social.wxapi.WXHandler;

public class WeixinChatAction extends WeixinAction {

    private static WeixinChatAction instance = null;

    public static WeixinChatAction getInstance(Context context) {
        if (instance == null) {
            // Locks on WeixinAction.class, the same monitor the base and timeline singletons use,
            // yet the instance is separate from WeixinAction's own.
            synchronized (WeixinAction.class) {
                if (instance == null) {
                    instance = new WeixinChatAction(context);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private WeixinChatAction(Context context) {
        super(context);
    }

    @Override
    public void shareText(String text) {
        shareText(text, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareImage(ShareImage shareImage) {
        shareImage(SendMessageToWX.Req.WXSceneSession, shareImage);
    }

    @Override
    public void shareImageAndText(ShareImage image) {
        LogUtil.e("暂不支持微信聊天室分享图文信息！");
    }

    @Override
    public void shareWebPage(ShareWebPage webPage) {
        shareWebpage(SendMessageToWX.Req.WXSceneSession, webPage);
    }

    @Override
    public void setPlatform() {
        WXHandler.getInstance().setPlatform(Platform.WeixinChat);
    }
}
