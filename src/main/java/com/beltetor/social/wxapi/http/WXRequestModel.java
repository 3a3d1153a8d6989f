/*
 * Singleton front for the two WeChat OAuth HTTP calls, returning each one as an RxJava Observable
 * of the raw response string. The Retrofit instance is built from WXUrlFactory's base URL when the
 * singleton is created. The WXRequestService proxy is made on first use and then reused. Nothing
 * is sent until a returned Observable is subscribed, so the caller chooses the threads.
 */
package com.beltetor.social.wxapi.http;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * @desc 微信网络请求类
 */
public class WXRequestModel {

    public static final String TAG = WXRequestModel.class.getSimpleName();
    private static WXRequestModel instance;
    private Retrofit retrofit = WXHttpEngine.getInstance().getRetrofit(WXUrlFactory.getUrl());
    private WXRequestService service;

    public static WXRequestModel getInstance() {
        if (instance == null) {
            synchronized (WXRequestModel.class) {
                if (instance == null) {
                    instance = new WXRequestModel();
                }
            }
        }
        return instance;
    }

    public Observable<String> getAccessTokenObservable(String appid,String secret,String code){

        return getService().getAccessToken(appid,secret,code);

    }

    public Observable<String> getUserInfoObservable(String accessToken,String openId){

        return getService().getUserInfo(accessToken,openId);
    }

    public WXRequestService getService() {
        if (service == null) {
            service = retrofit.create(WXRequestService.class);
        }
        return service;
    }
}
