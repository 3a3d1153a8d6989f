/*
 * Reads device and build facts for code that has no Context. The Android id, version code and
 * name, and the fingerprint go through AppHolder's Application, so setApplication must have run
 * before them. The channel, IP, model and API-level methods do not touch it.
 */
package com.beltetor.library.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.beltetor.library.AppHolder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this device and this build of the app.
 */
public class DeviceUtils {
    /**
     * The channel the app was published through; this build has one.
     */
    private static final String CHANNEL = "official";

    public static String getAndroidId() {
        return Settings.Secure.getString(AppHolder.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getChannelInfo(boolean forUmeng) {
        // The flag is ignored; either value returns the same constant.
        return CHANNEL;
    }

    public static String getChannelInfoForUmeng() {
        return getChannelInfo(true);
    }

    private static PackageInfo packageInfo() {
        try {
            return AppHolder.getApplication().getPackageManager()
                    .getPackageInfo(AppHolder.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown as an unchecked IllegalStateException, so the
            // version getters declare nothing.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    /**
     * A device fingerprint for the server's risk checks: the Android id with the model.
     */
    public static String getBlackBox() {
        // Example: id "a1b2" on model "X1" gives "a1b2|X1"; a null id becomes the text "null".
        return getAndroidId() + "|" + getAndroidModel();
    }

    public static String getIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4. Loopback and IPv6 addresses are skipped, and the
                    // first match in the order the system lists interfaces is returned.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty string when no IPv4 address is found or the lookup throws.
        return "";
    }

    public static String getAndroidModel() {
        return Build.MODEL;
    }

    public static String getAPIVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
