/*
 * Process-wide holder for Weibo state shared between the code that starts a login or share and the
 * code that finishes it. The caller stores the login or share callback, the SDK's SSO handler and
 * the share API here. WBShareCallbackActivity later reads the share API and share callback from
 * this same instance, so both must be set before the Weibo client replies.
 */
package com.beltetor.social.weibo;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;

import java.util.List;

public class WBHandler {
    private static WBHandler instance;

    private LoginCallback mLoginCallback;
    /**
     * Read back by WBShareCallbackActivity.onResponse; when it is unset, Weibo share results are
     * dropped and that activity just finishes.
     */
    private ShareCallback mShareCallback;

    /**
     * 微博sdk提供的SSO授权登录实现类对象。
     */
    private SsoHandler mSsoHandler;
    /**
     * 微博api提供的微博API实现类对象
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * 分享类型
     */
    private Platform mPlatform = Platform.Weibo;

    public static WBHandler getInstance() {
        if (instance == null) {
            synchronized (WBHandler.class) {
                if (instance == null) {
                    instance = new WBHandler();
                }
            }
        }
        return instance;
    }

    public ShareCallback getmShareCallback() {
        return mShareCallback;
    }

    public void setmShareCallback(ShareCallback mShareCallback) {
        this.mShareCallback = mShareCallback;
    }

    public LoginCallback getmLoginCallback() {
        return mLoginCallback;
    }

    public void setmLoginCallback(LoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    /**
     * 是否安装有微博客户端
     */
    public static boolean isInstalledSinaWeibo(Application context) {
        // Looks for an exact, case-sensitive match on the Weibo package name; a null package list
        // counts as not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo pi : packageInfos) {
                if ("com.sina.weibo".equals(pi.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    public void setSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public void setWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }

    /**
     * Returns Platform.Weibo until setPlatform changes it.
     */
    public Platform getPlatform() {
        return mPlatform;
    }

    public void setPlatform(Platform mPlatform) {
        this.mPlatform = mPlatform;
    }
}
