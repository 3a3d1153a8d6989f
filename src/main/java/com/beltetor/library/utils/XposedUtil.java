/*
 * Checks for the Xposed hooking framework from inside the app and tries to switch its hooks off.
 * Detection looks for the framework's installer package among the installed applications.
 * isMethodNative reflects on a method by class and method name and reports whether it is declared
 * native. closeXposed sets the framework's static disableHooks flag through reflection.
 */
package com.beltetor.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class XposedUtil {

    private static final String TAG = "XposedUtil";
    /**
     * 是否安装xposed框架
     * @param context
     * @return
     */
    public static boolean isXposedInstalled(Context context){
        // Scans the installed applications and stops at the first whose package name matches the
        // installer exactly.
        final List<ApplicationInfo> applicationList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : applicationList) {
            if (appInfo.packageName.equals("de.robv.android.xposed.installer")) {
                MLog.d(TAG, "安装了xposed");
                return true;
            }
        }
        return false;
    }

    /**
     * 此方法是否native
     * @param className
     * @param methodName
     * @param parameterTypes
     * @return
     */
    public static boolean isMethodNative(String className, String methodName, Class... parameterTypes){
        try {
            Class myClass = Class.forName(className);
            Method myMethod = myClass.getDeclaredMethod(methodName,parameterTypes);
            int modifier = myMethod.getModifiers();
            boolean isNative = Modifier.isNative(modifier);
            if (isNative) {
               return true;
            }
        } catch (Exception e) {
            // Any failure, such as an unknown class or a method not declared directly on that
            // class, is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭xposed接口
     */
    public static boolean closeXposed(){
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> disableHooksClass = cl.loadClass("de.robv.android.xposed.XposedBridge");
            Field disableHooksField = disableHooksClass.getDeclaredField("disableHooks");
            disableHooksField.setAccessible(true);
            // The target is null because the field is static. The method returns true only if
            // loading, lookup and setting all succeed; any Throwable gives false.
            disableHooksField.set(null, true);
            MLog.d(TAG, "更改xposed 的disableHooks true");
            return true;
        } catch (Throwable e) {
            MLog.d(TAG, "更改xposed 的disableHooks 失败");
            return false;
        }
    }

}
