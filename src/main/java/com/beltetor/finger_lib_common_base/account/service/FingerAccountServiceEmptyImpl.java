/*
 * Fallback that FingerServiceFactory hands out when no account service is set: it reports logged
 * out, returns null for id and token, and ignores login and logout.
 */
package com.beltetor.finger_lib_common_base.account.service;

import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessToken;

/**
 * 未设置账号服务时的空实现，防止外部NPE
 */
public class FingerAccountServiceEmptyImpl implements  FingerAccountService{
    @Override
    public boolean isUserLogin() {
        return false;
    }

    @Override
    public Long getUserId() {
        // Callers must null-check this Long before unboxing it.
        return null;
    }

    @Override
    public OAuth2AccessToken getOAuth2AccessToken() {
        return null;
    }

    @Override
    public void login(OAuth2AccessToken oAuth2AccessToken) {

    }

    @Override
    public void logout() {

    }

}
