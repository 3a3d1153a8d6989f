/*
 * Wraps a Retrofit LoginApi in a lazily created singleton and turns plain arguments into request
 * objects for SMS, login, token refresh, profile, upload-token, device and account-binding calls.
 * Most methods build a query object, fill in fixed fields such as grant type, provider or bind
 * type, add device data from DeviceUtils or the current user id from the kids account service, and
 * return the API's LiveData unchanged. Every API call passes the version "v1.0". The only mutable
 * state is loginApi, which getInstance sets, and the timestamp that throttles postUserDeviceInfo.
 */
package com.beltetor.kid.login.repository;

import android.arch.lifecycle.LiveData;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger.retrofit_data.FingerRetrofitProvider;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.bo.MediaFile;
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
import com.beltetor.kid.login.repository.webapi.LoginApi;
import com.beltetor.library.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginRepository {

    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static LoginRepository instance;

    /**
     * The class has no explicit constructor, so new LoginRepository() compiles, but only
     * getInstance assigns this field, and every request method dereferences it.
     */
    private LoginApi loginApi;

    public static synchronized LoginRepository getInstance() {
        // Lazy creation is synchronized on the class, so only one instance is built and it is
        // returned only once fully set up.
        if (instance == null) {
            instance = new LoginRepository();
            // Runs only on the first call, so the proxy is bound to whatever Retrofit the provider
            // returned at that moment.
            instance.loginApi = FingerRetrofitProvider.getInstance().getRetrofit().create(LoginApi.class);

        }
        return instance;
    }

    /****
     * 发送短信验证码
     ****/
    public LiveData<FingerResult<Boolean>> sendSmsVerify(String phoneNumber) {
        SmsVerifyQO smsVerifyQO = new SmsVerifyQO();
        // The number is forwarded as given, with no format or null check here.
        smsVerifyQO.setPhone(phoneNumber);
        return loginApi.sendSmsVerify(smsVerifyQO, "v1.0");
    }

    /*
    短信登录接口
    provider 0 运营商
    provider 3 微信
     */
    public LiveData<FingerResult<AuthResultBO>> loginByPhone(String accountNo, String smsCode) {
        LoginQO loginQO = new LoginQO();
        loginQO.setAccount_no(accountNo);
        loginQO.setSms_code(smsCode);
        // SMS login sets grant type "sms_code" and leaves the password unset.
        loginQO.setGrant_type("sms_code");
        loginQO.setProvider("0");
        // The Android ID fills the imei field, the same device key that the other login methods,
        // refreshToken and postUserDeviceInfo send.
        loginQO.setImei_code(DeviceUtils.getAndroidId());
        return loginApi.login(loginQO, "v1.0");
    }

    /*
    密碼登录接口
    provider 0 运营商
     */
    public LiveData<FingerResult<AuthResultBO>> loginByPassword(String accountNo, String password) {
        LoginQO loginQO = new LoginQO();
        loginQO.setAccount_no(accountNo);
        // The password is placed in the request as given, with no hashing in this method, and
        // grant type "password" replaces "sms_code".
        loginQO.setPassword(password);
        loginQO.setGrant_type("password");
        loginQO.setProvider("0");
        loginQO.setImei_code(DeviceUtils.getAndroidId());
        return loginApi.login(loginQO, "v1.0");
    }


    /*
    微信登录接口
    provider 3 微信
     */
    public LiveData<FingerResult<AuthResultBO>> loginByWeiXin(String code) {
        LoginQO loginQO = new LoginQO();
        // The WeChat authorization code is carried in the account_no field, and neither a password
        // nor an SMS code is set.
        loginQO.setAccount_no(code);
        loginQO.setGrant_type("wechat");
        loginQO.setProvider("3");
        loginQO.setImei_code(DeviceUtils.getAndroidId());
        return loginApi.login(loginQO, "v1.0");
    }

    /**
     * The instance lock is held only while the request is built and the API method returns its
     * LiveData, and it shares the same monitor as the throttle block in postUserDeviceInfo.
     */
    public synchronized LiveData<FingerResult<AuthResultBO>> refreshToken(String refreshToken) {
        RefreshTokenQO refreshTokenQO = new RefreshTokenQO();
        refreshTokenQO.setRefresh_token(refreshToken);
        refreshTokenQO.setGrant_type("refresh_token");
        refreshTokenQO.setImei_code(DeviceUtils.getAndroidId());
        return loginApi.refreshToken(refreshTokenQO, "v1.0");
    }


    /**
     *
     * 退出登录接口
     *
     * */
    public LiveData<FingerResult<Boolean>> logout(){
        // Takes no arguments, so this method adds nothing that identifies the user.
        return loginApi.logout("v1.0");
    }


    /*
    修改密码接口
     */
    public LiveData<FingerResult<Boolean>> resetPassword(String passWord, String checkPassWord, Long userId) {
        ResetPasswordQO resetPasswordQO = new ResetPasswordQO();
        resetPasswordQO.setPassword(passWord);
        // Both values are forwarded unchanged, and whether they match is not checked here.
        resetPasswordQO.setConfirmPassword(checkPassWord);
        resetPasswordQO.setUserId(userId);
        return loginApi.resetPassword(resetPasswordQO, "v1.0");
    }

    /*
        获取用户信息
         */
    public LiveData<FingerResult<SelfUserProfileBO>> getUserProfile(Long userId) {
        return loginApi.getUserProfile(userId, "v1.0");
    }


    /*
       更新用户信息
        */
    public LiveData<FingerResult<SelfUserProfileBO>> editUserProfile(UpdateUserProfileQO updateUserProfileQO,Long userId) {
        // The user id is sent beside the update object rather than inside it, and the response
        // type is a full SelfUserProfileBO.
        return loginApi.editUserProfile(updateUserProfileQO,userId, "v1.0");
    }

    /*
    获取上传token
     */
    public LiveData<FingerResult<List<UploadTokenBO>>> getUploadToken(String filename) {
        GetUploadTokenQO getUploadTokenQO = new GetUploadTokenQO();
        // Each request asks for exactly one file with bizType 0 and fileType 0 fixed, so callers
        // cannot choose either value.
        getUploadTokenQO.setBizType(0);
        MediaFile mediaFile = new MediaFile();
        mediaFile.setFileType(0);
        mediaFile.setFileName(filename);
        List<MediaFile> mediaFileList = new ArrayList<>();
        mediaFileList.add(mediaFile);
        getUploadTokenQO.setMediaFiles(mediaFileList);
        // The user id is read from the kids account service at call time, unlike getUserProfile or
        // markProfileEdited, which take it as a parameter.
        getUploadTokenQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return loginApi.getUploadToken(getUploadTokenQO, "v1.0");
    }

    /*
   标记用户已编辑信息
    */
    public LiveData<FingerResult<Boolean>> markProfileEdited(Long userId) {
        return loginApi.markProfileEdited(userId, "v1.0");
    }

    /**
     * Epoch milliseconds of the last call to postUserDeviceInfo that was let through, and starting
     * at 0 lets the first call pass.
     */
    private long firstInTime = 0;

    /*
    上传用户设备信息
    1秒内重复调用时直接返回null
    */
    public LiveData<FingerResult<Boolean>> postUserDeviceInfo() {

        synchronized (this) {
            // Example: if a call at 5000 ms is accepted, a call at 5600 ms gives 600 < 1000 and
            // returns null, and a call at 6200 ms gives 1200, so it proceeds and resets the mark.
            // If the clock moves backwards the difference is negative, so calls return null until
            // the clock passes the mark plus 1000. Callers must handle a null return.
            if ((System.currentTimeMillis() - firstInTime) < 1000) {
                return null;
            } else {
                firstInTime = System.currentTimeMillis();
            }
        }

        PostUserDeviceInfoQO postUserDeviceInfoQO = new PostUserDeviceInfoQO();
        postUserDeviceInfoQO.setChannel(DeviceUtils.getChannelInfo(false));
        // The numeric version code is sent as its decimal string.
        postUserDeviceInfoQO.setClientVersion(String.valueOf(DeviceUtils.getVersionCode()));
        Map<String, String> extendInfo = new HashMap<>();
        // extendInfo holds a single entry under "blackBox", whose value comes from DeviceUtils and
        // is not inspected here.
        extendInfo.put("blackBox", DeviceUtils.getBlackBox());
        postUserDeviceInfoQO.setExtendInfo(extendInfo);
        postUserDeviceInfoQO.setImei(DeviceUtils.getAndroidId());
        postUserDeviceInfoQO.setIp(DeviceUtils.getIPAddress());
        postUserDeviceInfoQO.setModel(DeviceUtils.getAndroidModel());
        postUserDeviceInfoQO.setOs("android");
        postUserDeviceInfoQO.setOsVersion(DeviceUtils.getAPIVersion());
        // The user id is added only when a user is logged in, and otherwise the request is sent
        // without one.
        if (FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()) {
            postUserDeviceInfoQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        }
        return loginApi.postUserDeviceInfo(postUserDeviceInfoQO, "v1.0");
    }

    /*
    注销用户账号
     */
    public LiveData<FingerResult<Boolean>> deleteAccount(Long userId) {
        return loginApi.deleteAccount(userId, "v1.0");
    }

    /*
    获取用户账号绑定信息
     */
    public LiveData<FingerResult<List<UserAccountBindBO>>> getBindList(Long userId) {
        return loginApi.getBindList(userId, "v1.0");
    }

    /*
    校验手机号是否可以绑定
     */
    public LiveData<FingerResult<Boolean>> isPhoneRegisty(String phoneNo, Long userId) {
        return loginApi.isPhoneRegisty(phoneNo, userId, "v1.0");
    }

    /*
    手机号绑定账户
     */
    public LiveData<FingerResult<Boolean>> bindAccountByPhone(String accountNo, String smsCode) {
        UserAccountBindingQO userAccountBindingQO = new UserAccountBindingQO();
        Map<String, String> param = new HashMap<>();
        // Binding parameters go in a string map, and phone binding uses the keys "mobile" and
        // "sms_code" with type 0, the phone code in UserAccountBindBO's type list.
        param.put("mobile", accountNo);
        param.put("sms_code", smsCode);
        userAccountBindingQO.setParam(param);
        userAccountBindingQO.setType(0);
        userAccountBindingQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return loginApi.bindAccount(userAccountBindingQO, "v1.0");
    }

    /*
    微信绑定账户
     */
    public LiveData<FingerResult<Boolean>> bindAccountByWechat(String code) {
        UserAccountBindingQO userAccountBindingQO = new UserAccountBindingQO();
        Map<String, String> param = new HashMap<>();
        // WeChat binding sends only the key "code" with type 3, the WeChat code in
        // UserAccountBindBO's type list.
        param.put("code", code);
        userAccountBindingQO.setParam(param);
        userAccountBindingQO.setType(3);
        userAccountBindingQO.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        return loginApi.bindAccount(userAccountBindingQO, "v1.0");
    }

    /*
    解绑账号
     */
    public LiveData<FingerResult<Boolean>> unBindAccount(int type, Long userId) {
        UserAccountUnBindQO userAccountUnBindQO = new UserAccountUnBindQO();
        // The type is passed through unchecked, and the bind methods above use 0 for phone and 3
        // for WeChat.
        userAccountUnBindQO.setType(type);
        userAccountUnBindQO.setUserId(userId);
        return loginApi.unBindAccount(userAccountUnBindQO, "v1.0");
    }

    /*
    获取设备列表
     */
    public LiveData<FingerResult<List<UserLoginedDeviceInfoBO>>> getDevicesList(Long userId, String imei) {
        return loginApi.getDevicesList(userId, imei, "v1.0");
    }

    /*
    删除设备
     */
    public LiveData<FingerResult<Boolean>> deleteUserDevice(String logoutImei, Long userId) {
        DeleteUserLoginedDeviceInfoQO deleteUserLoginedDeviceInfoQO = new DeleteUserLoginedDeviceInfoQO();
        // The device to remove is named by the imei argument, which need not be this device's
        // Android ID.
        deleteUserLoginedDeviceInfoQO.setImei(logoutImei);
        deleteUserLoginedDeviceInfoQO.setUserId(userId);
        return loginApi.deleteUserDevice(deleteUserLoginedDeviceInfoQO, "v1.0");
    }

}
