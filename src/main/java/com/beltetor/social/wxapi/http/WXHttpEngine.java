/*
 * Builds the Retrofit instances used by the WeChat and Weibo request models. Services return
 * rx.Observable<String>, so each Retrofit gets the RxJava 1 call adapter and the scalars converter,
 * which hands the response body back as an unparsed String. One instance is kept per base URL and
 * all share a single OkHttpClient.
 */
package com.beltetor.social.wxapi.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @desc 网络请求引擎
 */
public class WXHttpEngine {

    public static final String TAG = WXHttpEngine.class.getSimpleName();
    private static final int TIMEOUT_SECONDS = 15;
    private static WXHttpEngine instance;

    private final OkHttpClient httpClient;
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private WXHttpEngine() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static WXHttpEngine getInstance() {
        if (instance == null) {
            synchronized (WXHttpEngine.class) {
                if (instance == null) {
                    instance = new WXHttpEngine();
                }
            }
        }
        return instance;
    }

    /**
     * baseUrl must end with "/", as Retrofit requires.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
