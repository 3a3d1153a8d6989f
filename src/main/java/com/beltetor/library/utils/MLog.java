/*
 * Logs tagged messages both to Logcat and to an appended text file. init sets the debug switch and
 * the file path, both static and shared by all callers. d, e and v print to Logcat under one fixed
 * tag only in debug mode, but every call also goes through file whatever the switch says. The
 * first init overload builds the path from the app's external downloads directory and the current
 * date, so the file name follows the day init was called on.
 */
package com.beltetor.library.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.beltetor.finger.util.DateUtil;

import java.io.File;
import java.util.Date;

public class MLog {

    /*核心模块*/
    public static final String TAG_START = "TAG_START";
    public static final String TAG_HOTFIX = "TAG_HOTFIX";
    public static final String TAG_PERMISSION = "TAG_PERMISSION";
    public static final String TAG_UPGRADE = "TAG_UPGRADE";
    public static final String TAG_LOGIN = "TAG_LOGIN";
    public static final String TAG_LOG = "TAG_LOG";
    public static final String TAG_ACTIVITY = "TAG_ACTIVITY";
    public static final String TAG_EXCEPTION = "TAG_EXCEPTION";
    public static final String TAG_DEVICE = "TAG_DEVICE";
    public static final String TAG_ENV = "TAG_ENV";
    public static final String TAG_FILE = "TAG_FILE";

    /*图片模块*/
    public static final String TAG_FRESCO = "TAG_FRESCO";

    /*播放模块*/
    public static final String TAG_PLAYER = "TAG_PLAYER";

    /*录音模块*/
    public static final String TAG_AUDIO = "TAG_AUDIO";

    public static final String TAG_WEBVIEW = "TAG_WEBVIEW";

    /*H5*/
    public static final String TAG_WEEX = "TAG_WEEX";

    /**
     * Every Logcat line from d, e and v uses this one tag; the other tag constants only become a
     * prefix before "-->" in the message text.
     */
    public static final String TAG = "lzh";

    public static final String TAG_HTTP = "TAG_HTTP";
    public static final String TAG_MAIN = "TAG_MAIN";
    public static final String TAG_PROFILE = "TAG_PROFILE";
    public static final String TAG_FOCUS = "TAG_FOCUS";
    public static final String TAG_PULL = "TAG_PULL";
    public static final String TAG_PRIVATE = "TAG_PRIVATE";
    public static final String TAG_STUDENT = "TAG_STUDENT";
    public static final String TAG_POST = "TAG_POST";
    public static final String TAG_LIVE = "TAG_LIVE";
    public static final String TAG_LIVE_WB = "TAG_LIVE_WB";
    public static final String TAG_QR = "TAG_QR";
    public static final String TAG_PUSH = "TAG_PUSH";
    public static final String TAG_SEARCH = "TAG_SEARCH";
    public static final String TAG_VH = "TAG_VH";
    public static final String TAG_SPLASH = "TAG_SPLASH";
    public static final String TAG_ADS = "TAG_ADS";
    public static final String TAG_IM = "TAG_IM";
    public static final String TAG_CHAT = "TAG_CHAT";
    public static final String TAG_HOOK = "TAG_HOOK";
    public static final String TAG_THREAD = "TAG_THREAD";
    public static final String TAG_RX_SUBSCRIBE = "TAG_RX_SUBSCRIBE";
    public static final String TAG_ROUTE = "TAG_ROUTE";
    public static final String TAG_INFO = "TAG_INFO";
    public static final String TAG_SKIN = "TAG_SKIN";
    public static final String TAG_MESSAGE_COUNT = "TAG_MESSAGE_COUNT";
    public static final String TAG_PLUGIN = "TAG_PLUGIN";
    public static final String TAG_SHENCE = "TAG_SHENCE";
    public static final String TAG_MINI_VIDEO = "TAG_MINI_VIDEO";
    public static final String TAG_HOST = "TAG_HOST";
    public static final String TAG_MONITOR = "TAG_MONITOR";
    public static final String TAG_PAGE_ANALYZE = "TAG_PAGE_ANALYZE";


    /**
     * Starts true, so Logcat output is on until init passes false.
     */
    private static boolean DEBUG = true;
    /**
     * Null until an init call sets it; file hands it as is to FileUtils.appendStringToFile.
     */
    private static String mLogPath;

    public static void init(Context context, boolean isDebug) {
        DEBUG = isDebug;
        // The file name is the date in yyyy-MM-dd form followed by -live.txt, so an init on a
        // different day picks a different file.
        mLogPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + DateUtil.dateFormate(new Date(), "yyyy-MM-dd") + "-live.txt";
    }

    public static void init(Context context, boolean isDebug,String logPath) {
        DEBUG = isDebug;
        // The given path is used as is in place of the date-based one.
        mLogPath = logPath;
    }


    private static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Same as d.
     */
    public static final void l(String tag, String msg) {
        d(tag, msg);
    }

    public static final void d(String tag, String msg) {
        if (isDebug()){
            Log.d(TAG, tag + "-->" + msg);
        }
        // Writing to the file does not depend on the debug switch; only the Logcat output does.
        file(tag, msg);


    }

    public static final void e(String tag, String msg) {
        if (isDebug()){
            Log.e(TAG, tag + "-->" + msg);
        }
        file(tag, msg);
    }

    public static final void v(String tag, String msg) {
        if (isDebug()){
            Log.v(TAG, tag + "-->" + msg);
        }
        file(tag, msg);
    }

    public static final void file(String tag, String msg) {
        // Writes the same tag-->message text as Logcat with no level marker, so d, e and v entries
        // look alike in the file.
        FileUtils.appendStringToFile(tag + "-->" + msg, mLogPath);
    }

    /**
     * Null until init has been called.
     */
    public static final String getCurrentLogPath() {
        return mLogPath;
    }


}
