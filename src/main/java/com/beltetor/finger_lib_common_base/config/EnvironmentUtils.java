/*
 * Tracks which server environment the app talks to and maps it to URLs. The choice is one of three
 * display-name constants held in mCurrServer. It is fixed to online unless the build is debuggable
 * and a marker folder exists on external storage, in which case the last choice saved through Hawk
 * is restored. The URL getters switch on that name and ask HostConfig for the matching base URL,
 * so HostConfig must be configured before they run.
 */
package com.beltetor.finger_lib_common_base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.support.annotation.StringDef;

import com.orhanobut.hawk.Hawk;
import com.beltetor.library.AppHolder;

import java.io.File;

/**
 * 环境管理， 包括生产测试
 */
public class EnvironmentUtils {
    private static HostConfig hostConfig = HostConfig.getInstance();

    public static final String TAG = EnvironmentUtils.class
            .getSimpleName();
    public static final String SERVER_STABLE = "Stable环境";
    public static final String SERVER_PREVIEW = "预发环境";
    public static final String SERVER_ONLINE = "线上环境";

    public static final String KEY_SERVER = "EnvironmentUtils.key_server";

    @StringDef({SERVER_STABLE, SERVER_PREVIEW, SERVER_ONLINE})
    public @interface SERVER {
    }

    // 当前环境，开发模式下取持久化的设置，否则为线上环境
    @SERVER
    private static String mCurrServer = isDevelopMode() ? Hawk.get(KEY_SERVER, SERVER_STABLE) : SERVER_ONLINE;

    /**
     * 是否为开发模式：debug 包且为开发者设备（通过是否存在文件夹判断）
     *
     * @return
     */
    public static final boolean isDevelopMode() {
        // 获取是否为 debug 版本
        return isDebug(AppHolder.getApplication()) && isDevelopDevice();
    }

    /**
     * 是否是开发者设备
     *
     * @return
     */
    private static final boolean isDevelopDevice() {
        // Only the folder's existence matters; nothing inside it is read.
        File filePath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/BelteTorDev");
        return filePath.exists();
    }

    /**
     * 是否为 debug 版本
     *
     * @param ctx
     * @return true:debug    false:release
     */
    public static boolean isDebug(Context ctx) {
        // Tests the FLAG_DEBUGGABLE bit alone, so other flag bits never affect the result.
        if (ctx.getApplicationInfo() != null) {
            // 0 为 release     2 为 debug
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        }
        return false;
    }

    @SERVER
    public static String getCurrServer() {
        return mCurrServer;
    }

    /**
     * 设置当前环境
     *
     * @param mCurrServer
     */
    public static void setCurrServer(@SERVER String mCurrServer) {
        // The in-memory value changes first, so getters see it at once; the saved copy is read
        // only at the next class load in develop mode.
        EnvironmentUtils.mCurrServer = mCurrServer;
        //持久化保存
        Hawk.put(KEY_SERVER, mCurrServer);
    }

    /**
     * 是否为测试环境
     *
     * @return
     */
    public static final boolean isTestServer() {
        // mCurrServer must not be null, since switching on a null String throws
        // NullPointerException; any unknown name counts as not a test server.
        switch (mCurrServer) {
            case SERVER_STABLE:
                return true;
            case SERVER_PREVIEW:
            case SERVER_ONLINE:
            default:
                return false;

        }
    }

    /**
     * 根据当前环境获取服务器请求地址
     */
    public static final String getServerUrl() {
        String url = null;
        // A name outside the three constants leaves url null, and null is returned.
        switch (mCurrServer) {
            case SERVER_STABLE:
                url = hostConfig.getServerStable();
                break;
            case SERVER_PREVIEW:
                url = hostConfig.getServerPreview();
                break;
            case SERVER_ONLINE:
                url = hostConfig.getServerOnline();
                break;
        }
        return url;
    }

    /**
     * 根据当前环境获取服务器请求地址,无协议头时补上http://
     */
    public static final String getHttpServerUrl() {
        String url = null;
        switch (mCurrServer) {
            case SERVER_STABLE:
                url = hostConfig.getServerStable();
                break;
            case SERVER_PREVIEW:
                url = hostConfig.getServerPreview();
                break;
            case SERVER_ONLINE:
                url = hostConfig.getServerOnline();
                break;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    @SERVER
    public static final String getServerByName(String name) {
        String server = null;
        // Maps a display name back to its constant; an unknown name gives null.
        switch (name) {
            case SERVER_STABLE:
                server = SERVER_STABLE;
                break;
            case SERVER_PREVIEW:
                server = SERVER_PREVIEW;
                break;
            case SERVER_ONLINE:
                server = SERVER_ONLINE;
                break;
        }
        return server;
    }

    public static final String[] getServerList() {
        return new String[]{EnvironmentUtils.SERVER_STABLE, EnvironmentUtils.SERVER_PREVIEW, EnvironmentUtils.SERVER_ONLINE};
    }

    private static final boolean isSDKDebug() {
        return isTestServer();
    }

    public static String getCommonPicPath() {
        // Only the stable environment uses the development media host; preview and online share
        // the image host.
        if (isSDKDebug()) {
            return "https://devmedia.stable.app.example/";
        }
        return "https://image.app.example/";
    }
}
