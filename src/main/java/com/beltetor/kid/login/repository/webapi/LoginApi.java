/*
 * Declares the Retrofit service for the account, login, profile, binding, upload-token and device
 * endpoints. Every method returns a LiveData of FingerResult, so callers observe the response
 * rather than receive it directly. Every method also sends the client version as the version query
 * parameter. Path, query and body arguments map one-to-one onto the annotated URL, so renaming a
 * path string or parameter name changes the request the server receives.
 */
package com.beltetor.kid.login.repository.webapi;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.bo.SelfUserProfileBO;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.login.bo.UserAccountBindBO;
import com.beltetor.kid.login.bo.UserAccountUnBindQO;
import com.beltetor.kid.login.bo.UserLoginedDeviceInfoBO;
import com.beltetor.kid.login.qo.DeleteUserLoginedDeviceInfoQO;
import com.beltetor.kid.login.qo.GetUploadTokenQO;
import com.beltetor.kid.login.qo.LoginQO;
import com.beltetor.kid.login.qo.PostUserDeviceInfoQO;
import com.beltetor.kid.login.qo.RefreshTokenQO;
import com.beltetor.kid.login.qo.ResetPasswordQO;
import com.beltetor.kid.login.qo.SmsVerifyQO;
import com.beltetor.kid.login.qo.UpdateUserProfileQO;
import com.beltetor.kid.login.qo.UserAccountBindingQO;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LoginApi {

    @GET("/user/{userId}/self_profile")
    LiveData<FingerResult<SelfUserProfileBO>> getUserProfile(@Path("userId") Long userId, @Query("version") String version);


    /**
     * login and refreshToken both POST to /oauth/token and both yield an AuthResultBO. The server
     * can tell them apart only by the body, LoginQO or RefreshTokenQO.
     */
    @POST("/oauth/token")
    LiveData<FingerResult<AuthResultBO>> login(@Body LoginQO loginQO, @Query("version") String version);

    @DELETE("/oauth/logout")
    LiveData<FingerResult<Boolean>> logout(@Query("version") String version);


    @POST("/oauth/token")
    LiveData<FingerResult<AuthResultBO>> refreshToken(@Body RefreshTokenQO refreshTokenQO, @Query("version") String version);


    @PUT("/user/{userId}/mark_profile_edited")
    LiveData<FingerResult<Boolean>> markProfileEdited(@Path("userId") Long userId, @Query("version") String version);

    @PUT("/user/{userId}/edit_profile")
    LiveData<FingerResult<SelfUserProfileBO>> editUserProfile(@Body UpdateUserProfileQO updateProfileQO, @Path("userId") Long userId, @Query("version") String version);


    @PUT("/oauth/reset_password")
    LiveData<FingerResult<Boolean>> resetPassword(@Body ResetPasswordQO resetPasswordQO, @Query("version") String version);

    @POST("/verify_code/send")
    LiveData<FingerResult<Boolean>> sendSmsVerify(@Body SmsVerifyQO smsVerifyQO, @Query("version") String version);

    @POST("/datastorage/upload/tokens")
    LiveData<FingerResult<List<UploadTokenBO>>> getUploadToken(@Body GetUploadTokenQO getUploadTokenQO, @Query("version") String version);

    @GET("/account/check/mobile/isRegisty")
    LiveData<FingerResult<Boolean>> isPhoneRegisty(@Query("mobileNo") String mobileNo, @Query("userId") Long userId, @Query("version") String version);

    @GET("/account/bindedList")
    LiveData<FingerResult<List<UserAccountBindBO>>> getBindList(@Query("userId") Long userId, @Query("version") String version);

    @POST("/account/unBind")
    LiveData<FingerResult<Boolean>> unBindAccount(@Body UserAccountUnBindQO query, @Query("version") String version);

    @POST("/account/binding")
    LiveData<FingerResult<Boolean>> bindAccount(@Body UserAccountBindingQO query, @Query("version") String version);

    /**
     * Account deletion is a DELETE with the id in the path, while unBindAccount sends its
     * arguments as a POST body.
     */
    @DELETE("/account/canceled/{userId}")
    LiveData<FingerResult<Boolean>> deleteAccount(@Path("userId") Long userId, @Query("version") String version);

    @POST("/userDevice/postDeviceInfo")
    LiveData<FingerResult<Boolean>> postUserDeviceInfo(@Body PostUserDeviceInfoQO postUserDeviceInfoQO, @Query("version") String version);

    /**
     * userId and imei are both query strings here, while deleteUserDevice sends its arguments in a
     * POST body rather than using DELETE.
     */
    @GET("/userDevice/loginedDeviceInfo")
    LiveData<FingerResult<List<UserLoginedDeviceInfoBO>>> getDevicesList(@Query("userId") Long userId, @Query("imei") String imei, @Query("version") String version);

    @POST("/userDevice/deleteLoginedDeviceInfo")
    LiveData<FingerResult<Boolean>> deleteUserDevice(@Body DeleteUserLoginedDeviceInfoQO postUserDeviceInfoQO, @Query("version") String version);
}
