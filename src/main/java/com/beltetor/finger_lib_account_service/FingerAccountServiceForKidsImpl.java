/*
 * Keeps the signed-in account's OAuth token in Hawk and posts login and logout events on the
 * default EventBus. getOAuth2AccessToken is the single read path, and getUserId and isUserLogin
 * are built on it. When Hawk is empty, the first read on an instance falls back to a JSON string
 * in the finger_solo_user_relate SharedPreferences file. It parses that string with fastjson and
 * copies the result into Hawk. logout clears both stores before posting its event.
 */
package com.beltetor.finger_lib_account_service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;
import com.beltetor.finger_lib_common_base.account.event.FingerAccountEvent;
import com.beltetor.finger_lib_common_base.account.service.FingerAccountServiceForKids;
import com.beltetor.library.AppHolder;

import de.greenrobot.event.EventBus;

public class FingerAccountServiceForKidsImpl implements FingerAccountServiceForKids {
    @Override
    public void login(OAuth2AccessTokenBO oAuth2AccessToken) {
        // This overwrites any earlier token and leaves the preferences file untouched.
        Hawk.put(ACCESS_TOKEN_KEY, oAuth2AccessToken);
        EventBus.getDefault().post(new FingerAccountEvent(FingerAccountEvent.State.LOGIN_SUCCESS));
    }

    @Override
    public void logout() {
        Hawk.delete(ACCESS_TOKEN_KEY);
        // The preference entry is removed as well, so a later read cannot restore the token from
        // it.
        AppHolder.getApplication().getSharedPreferences("finger_solo_user_relate", Context.MODE_PRIVATE).edit().remove("oauthToken").apply();
        EventBus.getDefault().post(new FingerAccountEvent(FingerAccountEvent.State.LOGOUT_SUCCCESS));
    }

    @Override
    public boolean isUserLogin() {
        // Any user id of zero or less, including the 0L used when there is no token, counts as
        // logged out.
        return getUserId() > 0;
    }

    @Override
    public Long getUserId() {
        OAuth2AccessTokenBO oAuth2AccessToken = getOAuth2AccessToken();
        if (oAuth2AccessToken == null) {
            return 0L;
        } else {
            return oAuth2AccessToken.getUserId();
        }
    }

    @Override
    public OAuth2AccessTokenBO getOAuth2AccessToken() {
        OAuth2AccessTokenBO oauthAccessToken = Hawk.get(ACCESS_TOKEN_KEY);
        if (oauthAccessToken == null && !hasLoadPref) {
            // The flag is set before the file is read, so even when the key is missing this
            // instance never consults the preferences again.
            hasLoadPref = true;
            SharedPreferences userRelatesharedPreferences = AppHolder.getApplication().getSharedPreferences("finger_solo_user_relate", Context.MODE_PRIVATE);
            if (userRelatesharedPreferences.contains("oauthToken")) {
                String value = userRelatesharedPreferences.getString("oauthToken", null);
                if (value != null && value.length() != 0) {
                    oauthAccessToken = JSON.parseObject(value, OAuth2AccessTokenBO.class);
                    // Copying into Hawk makes the next read succeed on the first lookup.
                    Hawk.put(ACCESS_TOKEN_KEY, oauthAccessToken);
                } else {
                    // A stored but empty string returns null and leaves Hawk unchanged.
                    return null;
                }
            }
        }
        return oauthAccessToken;
    }

    /**
     * This is the same key string as FingerAccountServiceImpl uses, so both classes share one Hawk
     * entry.
     */
    private static final String ACCESS_TOKEN_KEY = "finger-oauthAccessToken";

    /**
     * This is per instance, so each new service object may try the preferences fallback once.
     */
    private boolean hasLoadPref = false;
}
