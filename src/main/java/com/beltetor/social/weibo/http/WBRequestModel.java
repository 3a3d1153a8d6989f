/*
 * Issues Weibo HTTP API calls through a Retrofit instance built once, when the singleton is
 * created, from the shared HTTP engine with Weibo's base URL. getUserInfo requests the user
 * profile at BASE_URL plus the show path, passing the token and uid as query parameters.
 */
package com.beltetor.social.weibo.http;

import com.beltetor.social.wxapi.http.WXHttpEngine;

import retrofit2.Retrofit;

import rx.Observable;

public class WBRequestModel {
    public static final String TAG = WBRequestModel.class.getSimpleName();

    private static WBRequestModel instance;

    private Retrofit retrofit = WXHttpEngine.getInstance().getRetrofit(WBUrlFactory.getUrl());
    private WBRequestService service;

    public static WBRequestModel getInstance() {
        if (instance == null) {
            synchronized (WBRequestModel.class) {
                if (instance == null) {
                    instance = new WBRequestModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息
     */
    public Observable<String> getUserInfo(String access_token, String uid) {
        return getService().getUserInfo(access_token, uid);
    }

    public WBRequestService getService() {
        // Created lazily on first use and reused after that.
        if (service == null) {
            service = retrofit.create(WBRequestService.class);
        }
        return service;
    }
}
