/*
 * Retrofit interface for the token-exchange and user-info endpoints. The parameters become query
 * entries on the paths from WXUrlFactory, and response bodies come back unparsed as strings.
 */
package com.beltetor.social.wxapi.http;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @desc 网络请求接口
 */
public interface WXRequestService {

    @GET(WXUrlFactory.AccessToken)
    Observable<String> getAccessToken(@Query("appId") String appId,@Query("secret") String secret, @Query("code") String code);

    @GET(WXUrlFactory.UserInfo)
    Observable<String> getUserInfo(@Query("access_token") String accessToken,@Query("openid") String openId);

}
