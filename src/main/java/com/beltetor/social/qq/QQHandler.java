/*
 * Keeps the listener that receives QQ SDK results and checks whether a QQ client is installed. The
 * listener lives in a static field, so the last one set is what later readers, such as the share
 * popup's shareCallback, pass to the SDK.
 */
package com.beltetor.social.qq;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.tencent.tauth.IUiListener;

import java.util.List;

public class QQHandler {
    private static IUiListener mUiListener;

    private static QQHandler instance;

    public static QQHandler getInstance() {
        if (instance == null) {
            synchronized (QQHandler.class) {
                if (instance == null) {
                    instance = new QQHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 是否安装有QQ客户端
     */
    public static boolean isInstalledQQClient(Application context) {
        // Scans every installed package and compares names ignoring case; a null list or no match
        // yields false.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo pi : packageInfos) {
                if (pi.packageName.equalsIgnoreCase("com.tencent.qqlite") || pi.packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public IUiListener getmUiListener() {
        return mUiListener;
    }

    public void setmUiListener(IUiListener mUiListener) {
        QQHandler.mUiListener = mUiListener;
    }
}
