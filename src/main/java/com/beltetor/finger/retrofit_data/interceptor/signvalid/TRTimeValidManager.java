/*
 * Tracks server time minus device time, persisted with Hawk so it survives restarts. Every signed
 * response's Date header yields a new offset, which is stored and, when not below the allowed
 * range, passed to the registered callback; request signing reads it back through getDelta.
 */
package com.beltetor.finger.retrofit_data.interceptor.signvalid;

import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TRTimeValidManager {
    //KEY
    private static String KEY_DELTA = "DELTA";

    //单例
    private static TRTimeValidManager vm = null;
    // 联网之后时间偏移量(服务器时间-本地时间)
    private long delta = 0;
    // 时间允许范围
    private static long validTimeRange = 600000; //10分钟
    //回调
    private ITRTimeValidResult validResult;
    public long getDelta() {
        // Reads Hawk, not the field, so an offset saved in an earlier run is used before any
        // response arrives; 0 if none is stored.
        delta=Hawk.get(KEY_DELTA,0l);
        return delta;
    }

    public ITRTimeValidResult getValidResult() {
        return validResult;
    }

    public void setValidResult(ITRTimeValidResult validResult) {
        this.validResult = validResult;
    }

    public static long getValidTimeRange() {
        return validTimeRange;
    }

    public static void setValidTimeRange(long validTimeRange) {
        TRTimeValidManager.validTimeRange = validTimeRange;
    }

    /**
     * 时间验证结果回调
     */
    public interface ITRTimeValidResult {
        void errorForLocalTime(long delta);
    }

    private TRTimeValidManager() {
    }

    /**
     * 获取单例
     *
     * @return TRTimeValidManager 单例
     */
    public static synchronized TRTimeValidManager getInstance() {
        if (vm == null) {
            vm = new TRTimeValidManager();
        }
        return vm;
    }


    /**
     * 验证本地时间
     *
     * @param timeStr 服务器返回时间字符串
     * @return boolean
     */
    public boolean validTime(String timeStr) {
        boolean res = false;
        long delta = 0;
        // A missing or unparseable header leaves delta at 0, which passes the check and overwrites
        // the stored offset with 0.
        if (timeStr != null) {
            SimpleDateFormat sf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            sf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date d = sf.parse(timeStr);
                delta = d.getTime() - System.currentTimeMillis();
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Only a server clock ahead by the range or more fails: server 12:15 against device 12:00
        // gives 900000, which is not below 600000, so false and the callback gets 900000; a device
        // clock running ahead gives a negative delta, which passes.
        if (delta < getValidTimeRange()) // 时间在允许范围内
        {
            res = true;
        }
        this.delta = delta;
        saveDeltaToLocal();
        if (!res && getValidResult() != null) {
            getValidResult().errorForLocalTime(delta); // 时间不符的回调
        }
        return res;
    }

    private void saveDeltaToLocal() {
        Hawk.put(KEY_DELTA,delta);
    }
}
