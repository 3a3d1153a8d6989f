/*
 * Stores an OAuth token in Hawk on login, removes it from Hawk and from the
 * finger_solo_user_relate preferences on logout, and posts a FingerAccountEvent after each step.
 * Reads go from isUserLogin to getUserId to getOAuth2AccessToken. That last method falls back once
 * per instance to the JSON saved under oauthToken in the preferences when Hawk has nothing. It
 * then moves the parsed token into Hawk for later reads.
 */
package com.beltetor.finger_lib_account_service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessToken;
import com.beltetor.finger_lib_common_base.account.event.FingerAccountEvent;
import com.beltetor.finger_lib_common_base.account.service.FingerAccountService;
import com.beltetor.library.AppHolder;

import de.greenrobot.event.EventBus;

public class FingerAccountServiceImpl implements FingerAccountService {

    @Override
    public void login(OAuth2AccessToken oAuth2AccessToken) {
        // The event is posted only after the token is stored, so subscribers that read it see the
        // new value.
        Hawk.put(ACCESS_TOKEN_KEY, oAuth2AccessToken);
        EventBus.getDefault().post(new FingerAccountEvent(FingerAccountEvent.State.LOGIN_SUCCESS));
    }

    @Override
    public void logout() {
        Hawk.delete(ACCESS_TOKEN_KEY);
        AppHolder.getApplication().getSharedPreferences("finger_solo_user_relate", Context.MODE_PRIVATE).edit().remove("oauthToken").apply();
        EventBus.getDefault().post(new FingerAccountEvent(FingerAccountEvent.State.LOGOUT_SUCCCESS));
    }

    @Override
    public boolean isUserLogin() {
        // A missing token yields 0L from getUserId, which makes this false.
        return getUserId() > 0;
    }

    @Override
    public Long getUserId() {
        OAuth2AccessToken oAuth2AccessToken = getOAuth2AccessToken();
        if (oAuth2AccessToken == null) {
            return 0L;
        } else {
            return oAuth2AccessToken.getUserId();
        }
    }

    @Override
    public OAuth2AccessToken getOAuth2AccessToken() {
        OAuth2AccessToken oauthAccessToken = Hawk.get(ACCESS_TOKEN_KEY);
        // The fallback runs only while hasLoadPref is false, so a second call after a miss returns
        // whatever Hawk holds.
        if (oauthAccessToken == null && !hasLoadPref) {
            hasLoadPref = true;
            SharedPreferences userRelatesharedPreferences = AppHolder.getApplication().getSharedPreferences("finger_solo_user_relate", Context.MODE_PRIVATE);
            // With no oauthToken key, oauthAccessToken stays null and is returned as null.
            if (userRelatesharedPreferences.contains("oauthToken")) {
                String value = userRelatesharedPreferences.getString("oauthToken", null);
                if (value != null && value.length() != 0) {
                    // The token parsed from the preferences is written back to Hawk so the
                    // fallback is not needed next time.
                    oauthAccessToken = JSON.parseObject(value, OAuth2AccessToken.class);
                    Hawk.put(ACCESS_TOKEN_KEY, oauthAccessToken);
                } else {
                    // An empty saved value yields null immediately without writing to Hawk.
                    return null;
                }
            }
        }
        return oauthAccessToken;
    }

    /**
     * Login, logout and reads all use this one key.
     */
    private static final String ACCESS_TOKEN_KEY = "finger-oauthAccessToken";

    private boolean hasLoadPref = false;
}
