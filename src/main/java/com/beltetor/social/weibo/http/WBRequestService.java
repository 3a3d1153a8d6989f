/*
 * Retrofit interface for the Weibo user-info request; its relative path resolves against the
 * Retrofit base URL.
 */
package com.beltetor.social.weibo.http;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WBRequestService {
    /**
     * 获取用户信息
     */
    @GET(WBUrlFactory.showUserUrl)
    Observable<String> getUserInfo(@Query("access_token") String access_token, @Query("uid") String uid);
}
