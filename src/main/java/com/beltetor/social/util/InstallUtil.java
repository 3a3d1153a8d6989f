/*
 * Static entry points that report whether the WeChat, Weibo or QQ client is installed, each
 * delegating to the matching platform handler's own check.
 */
package com.beltetor.social.util;

import android.app.Application;

import com.beltetor.social.qq.QQHandler;
import com.beltetor.social.weibo.WBHandler;
import com.beltetor.social.wxapi.WXHandler;

public class InstallUtil {
    /**
     * 是否安装有微信客户端
     */
    public static boolean isWechatInstall(Application context) {
        // The WeChat check goes through the handler instance, unlike the static Weibo and QQ
        // checks.
        return WXHandler.getInstance().isWechatInstall(context);
    }

    /**
     * 是否安装有微博客户端
     */
    public static boolean isWeiboInstall(Application context) {
        WBHandler.getInstance();
        return WBHandler.isInstalledSinaWeibo(context);
    }

    /**
     * 是否安装有QQ客户端
     */
    public static boolean isQQInstall(Application context) {
        QQHandler.getInstance();
        return QQHandler.isInstalledQQClient(context);
    }

}
