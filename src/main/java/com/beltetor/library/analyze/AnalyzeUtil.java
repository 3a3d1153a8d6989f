/*
 * Fans each analytics call out to every registered AbstractAnalyzer in registration order. It also
 * keeps process-wide static state: a newest-first list of visited page keys, capped at 30 by
 * sendPagePath, and a Bundle of named parameters. Until init registers backends, the fan-out
 * methods loop over nothing. onSaveParam and onRestoreParam carry both pieces of state through a
 * saved-instance Bundle. pathFilter ties the two together: it finds the most recent visited key
 * matching one of its arguments and fills that key's #{name} placeholders from the parameter
 * Bundle.
 */
package com.beltetor.library.analyze;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.beltetor.library.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 路径统计工具类
 */
public class AnalyzeUtil {
    /**
     * Cap applied by the trimming loop in sendPagePath; addAnalyzePath does not check it.
     */
    private static final int MAX_PATH_LENGTH = 30;
    private static final String KEY_OF_PATH = "analyzerPathKey";
    private static final String KEY_OF_PARAM = "analyzerParamKey";
    private static String analyseEntryData;
    /**
     * Backends in registration order; each fan-out method calls them one after another on the
     * caller's thread.
     */
    private static ArrayList<AbstractAnalyzer> analyzerList = new ArrayList<>();

    /**
     * The head is the newest key, and getPathListStr serialises the list in that order.
     */
    private static LinkedList<String> pathList = new LinkedList<>();
    /**
     * onRestoreParam replaces this Bundle rather than merging into it, so values put before a
     * restore are lost.
     */
    private static Bundle analyzerParam = new Bundle();

    /**
     * Plain static holder with no link to the path or parameter state.
     */
    @Deprecated
    public static String getAnalyseEntryData() {
        return analyseEntryData;
    }

    @Deprecated
    public static void setAnalyseEntryData(String analyseEntryData) {
        AnalyzeUtil.analyseEntryData = analyseEntryData;
    }

    /**
     * Copies the given backends, replacing any earlier set; a null list throws from addAll.
     */
    public static void init(ArrayList<AbstractAnalyzer> list) {
        analyzerList.clear();
        analyzerList.addAll(list);
    }

    /**
     * Every backend gets the call whatever the flag is, but the key is recorded in pathList only
     * when isOpen is true.
     */
    public static void sendPagePath(String activityOrFragmentChineseKey, Context context, boolean isOpen) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.sendPagePath(activityOrFragmentChineseKey, context, isOpen);
        }
        if (isOpen) {
            pathList.addFirst(activityOrFragmentChineseKey);
        }
        // Drops the oldest keys from the tail: with 30 keys stored, opening a 31st page removes
        // the key opened 30 pages earlier. This loop also trims any overflow left by
        // addAnalyzePath.
        while (pathList.size() > MAX_PATH_LENGTH) {
            pathList.removeLast();
        }
    }

    /**
     * Records a key at the head without notifying backends or trimming, so the list can exceed
     * MAX_PATH_LENGTH until the next sendPagePath.
     */
    public static void addAnalyzePath(String activityOrFragmentKey) {
        pathList.addFirst(activityOrFragmentKey);
    }

    public static List<String> getPathList() {
        // Returns a shallow copy, so callers can change it without touching the recorded path.
        return (List<String>) pathList.clone();
    }

    public static String getPathListStr() {
        return JSON.toJSONString(pathList);
    }

    /**
     * Stores the path as an ArrayList so it fits putSerializable, and stores the live parameter
     * Bundle itself as a Parcelable.
     */
    public static void onSaveParam(Bundle outState) {
        outState.putSerializable(KEY_OF_PATH, new ArrayList<>(pathList));
        outState.putParcelable(KEY_OF_PARAM, analyzerParam);
    }

    public static void onRestoreParam(Bundle savedInstanceState) {
        LogUtils.e(KEY_OF_PATH, "--onRestoreParam--");
        // Restores nothing unless both keys are present, which keeps the current in-memory state.
        if (savedInstanceState == null
                || savedInstanceState.get(KEY_OF_PARAM) == null
                || savedInstanceState.get(KEY_OF_PATH) == null) {
            return;
        }
        analyzerParam = (Bundle) savedInstanceState.get(KEY_OF_PARAM);
        // Rebuilds a LinkedList because the saved form is an ArrayList copy.
        pathList = new LinkedList((ArrayList<String>) savedInstanceState.get(KEY_OF_PATH));
    }

    /**
     * Returns null for an absent key. With isNeedRemove true, the value is read once and then
     * dropped, so a second call returns null.
     */
    public static Object getAnalyzerParam(String key, boolean isNeedRemove) {
        Object object = analyzerParam.get(key);
        if (isNeedRemove) {
            analyzerParam.remove(key);
        }
        return object;
    }

    public static void putAnalyzerParam(String key, Serializable value) {
        analyzerParam.putSerializable(key, value);
    }


    /**
     * The outer loop runs newest first, so the result follows visit recency rather than argument
     * order: with pathList [B, A] and arguments (A, B), it resolves B. Returns an empty string
     * when nothing matches or when no paths are passed.
     */
    public static String pathFilter(String... paths) {
        for (String str : pathList) {
            for (String path : paths) {
                if (path.equals(str)) {
                    return getKeyOfPath(str);
                }
            }
        }
        return "";
    }

    // Replaces every #{key} placeholder in the path with the stored analyzer param value
    private static String getKeyOfPath(String path) {
        // The non-greedy .*? stops at the first closing brace, so "a#{x}b#{y}" yields two matches,
        // #{x} and #{y}.
        Pattern pattern = Pattern.compile("\\#\\{.*?\\}");
        Matcher matcher = pattern.matcher(path);
        // The matcher scans the original string while path is rewritten. A placeholder that occurs
        // twice is replaced everywhere on its first find, and on the second find replaceAll
        // matches nothing.
        while (matcher.find()) {
            String key = matcher.group(0);
            // Strips the delimiters to get the Bundle key: #{id} gives id, and with id stored as
            // 5, "course#{id}" becomes "course5".
            String value = key.replace("#{", "").replace("}", "");
            // Escapes the braces because replaceAll treats its first argument as a regex, where {
            // would start a repetition count; # needs no escape.
            String pathKey = key.replace("{", "\\{").replace("}", "\\}");
            // The stored value is the replaceAll replacement, quoted so a "$" or "\" in it stays
            // literal; a missing key is replaced with an empty string.
            Object param = analyzerParam.get(value);
            path = path.replaceAll(pathKey, Matcher.quoteReplacement(param == null ? "" : String.valueOf(param)));
        }
        return path;

    }

    /**
     * Passes event and params unchanged to every backend.
     */
    public static void sendEvent(Context context, Event event, Object... params) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.sendEvent(context, event, params);
        }
    }

    public static void onActivityOrFragmentResume(Context context) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.onActivityOrFragmentResume(context);
        }
    }

    /**
     * Forwards to each backend's onActivityOrFragmentStop, since backends have no separate destroy
     * callback.
     */
    public static void onActivityOrFragmentDestroy(Context context) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.onActivityOrFragmentStop(context);
        }
    }

    public static void updateUserInfo(Context context, String connectType, JSONObject userInfo) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.updateUserInfo(context, connectType, userInfo);
        }
    }

    public static void userLogout(Context context) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.userLogout(context);
        }
    }

    public static void userLogin(Context context, String connectType, JSONObject userInfo) {
        for (AbstractAnalyzer analyzer : analyzerList) {
            analyzer.userLogin(context, connectType, userInfo);
        }
    }
}
