/*
 * Stand-in for the QQ SDK (outside sign-in/share service not available here), written from the
 * app's callers: the token QQAuth hands to UserInfo; it holds what QQAuth sets on it.
 */
package com.tencent.connect.auth;

public class QQToken {
    final String appId;
    String openId;
    String accessToken;
    String expiresIn;

    QQToken(String appId) {
        this.appId = appId;
    }
}
