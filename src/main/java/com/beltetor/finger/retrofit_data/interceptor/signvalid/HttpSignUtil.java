/*
 * One static salt, replaced by updateSalt and read by every later httpSign call, is the only
 * state, so signing needs no setup.
 */
package com.beltetor.finger.retrofit_data.interceptor.signvalid;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;

/**
 * Request signature: the hex MD5 of the timestamp, the full URL (query included) and the salt.
 */
public class HttpSignUtil {
    private static String salt = "";

    public static void updateSalt(String newSalt) {
        // Null becomes empty text, because concatenating null would sign the four letters "null"
        // instead.
        salt = newSalt == null ? "" : newSalt;
    }

    public static String httpSign(Long time, HttpUrl url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((time + url.toString() + salt).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives each byte two lowercase digits (-1 as ff, 10 as 0a), so the 16-byte
                // digest yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
