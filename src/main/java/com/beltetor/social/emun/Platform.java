package com.beltetor.social.emun;

/**
 * 支持的第三方平台集合.
 */

public enum Platform {
    //QQ好友
    QQ,
    //QQ空间
    QQZone,
    //微信登录
    Wechat,
    //微信好友
    WeixinChat,
    //微信朋友圈
    WeixinCircle,
    //微博
    Weibo;
}
