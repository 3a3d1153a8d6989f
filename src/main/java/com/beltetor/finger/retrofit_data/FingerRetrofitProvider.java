/*
 * Holds the single Retrofit instance that API services are created from. init builds it once from
 * a base URL and an OkHttp client, with fastjson for bodies and the LiveData adapter so service
 * methods can return LiveData of FingerResult. getRetrofit returns null until init has run.
 */
package com.beltetor.finger.retrofit_data;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.beltetor.finger.retrofit_data.adapter.LiveDataCallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class FingerRetrofitProvider {

    private static FingerRetrofitProvider instance;
    private static volatile Retrofit retrofit;
    private OkHttpClient httpClient;

    public static FingerRetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (FingerRetrofitProvider.class) {
                if (instance == null) {
                    instance = new FingerRetrofitProvider();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        getInstance();
        return retrofit;
    }

    /**
     * Only the first call builds anything; once a Retrofit exists, later calls are ignored, client
     * included.
     */
    public void init(String path, OkHttpClient httpClient) {
        if (retrofit == null) {
            this.httpClient = httpClient;
            synchronized (FingerRetrofitProvider.class) {
                if (retrofit == null) {
                    initRetrofit(path);
                }
            }
        }
    }

    /**
     * Rebuilds with a new base URL and the client stored by init; services already created keep
     * their old Retrofit.
     */
    public void resetServer(String path) {
        initRetrofit(path);
    }

    private void initRetrofit(String path) {
        retrofit = new Retrofit.Builder()
                .baseUrl(path)
                .client(httpClient)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .build();
    }
}
