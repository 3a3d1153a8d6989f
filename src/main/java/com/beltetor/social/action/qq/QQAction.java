/*
 * Wraps the Tencent SDK for QQ login and sharing; subclasses fill in the share methods and set
 * mPlatform for QQ chat or QZone. Every SDK call here is given the single IUiListener kept in the
 * QQHandler singleton, and that listener tells login replies from share replies by whether the
 * reply JSON has an openid. A login reply triggers a second SDK request for the user profile,
 * whose fields are copied into a LoginResponse. Setting either callback rebuilds the shared
 * listener so it refers to this instance's callbacks.
 */
package com.beltetor.social.action.qq;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.config.QQConfig;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ISocial;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.qq.QQHandler;

public class QQAction implements ISocial {

    protected Activity mContext;
    private QQAuth mQQAuth;
    protected Tencent mTencent;
    protected Platform mPlatform;
    protected ShareCallback mShareCallback;
    private LoginCallback mLoginCallback;
    private static QQAction instance;
    /**
     * Read from QQConfig once here and used to create both the Tencent and QQAuth clients.
     */
    private String APP_ID;

    public QQAction(Activity context) {
        mContext = context;
        APP_ID = QQConfig.getInstance().getAPP_ID();
        mTencent = Tencent.createInstance(APP_ID, context);
        mQQAuth = QQAuth.createInstance(APP_ID, context);
        // The listener lives in a singleton; if another instance already registered one, this
        // constructor keeps it, leaving it bound to that instance until a callback setter here
        // runs.
        if (QQHandler.getInstance().getmUiListener() == null) {
            initUiListener();
        }
    }

    @Override
    public void shareText(String text) {
        //do nothing here
    }

    @Override
    public void shareImage(ShareImage shareImage) {
        //do nothing here
    }

    @Override
    public void shareImageAndText(ShareImage shareImageAndText) {
        //do nothing here
    }

    @Override
    public void shareWebPage(ShareWebPage shareWebPage) {

    }

    @Override
    public boolean login(Activity context) {
        // Stays 0 when the session is already valid, so the method then returns false without
        // calling the SDK login.
        int result = 0;
        if (mTencent != null && !mTencent.isSessionValid()) {
            result = mTencent.login(context, QQConfig.getInstance().getSCOPE(), QQHandler.getInstance().getmUiListener());
        }
        // onStart fires whether or not a login request was actually sent.
        if (mLoginCallback != null) {
            mLoginCallback.onStart();
        }
        return result == 1;
    }

    @Override
    public void logout() {
        // Uses the Activity given at construction, not the one passed to login.
        mTencent.logout(mContext);
    }

    /**
     * Until a subclass override runs, mPlatform stays null and a share success reports a null
     * platform.
     */
    @Override
    public void setPlatform() {
        //子类实现
    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        this.mShareCallback = callback;
        // Rebuilding replaces the shared listener with one that reads this instance's fields, so
        // results reach these callbacks.
        initUiListener();
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        this.mLoginCallback = callback;
        initUiListener();
    }

    /**
     * 初始化QQListener
     */
    private void initUiListener() {
        QQHandler.getInstance().setmUiListener(new IUiListener() {
            @Override
            public void onComplete(final Object o) {
                // The SDK result is read as JSON; only a login reply carries openid, so its
                // presence selects the login branch.
                JSONObject object = JSON.parseObject(o.toString());
                if (object.containsKey("openid")) {//登录
                    final String openid = object.getString("openid");
                    // An openid key holding null ends here with no callback at all.
                    if (null == openid) {
                        return;
                    }
                    mQQAuth.setOpenId(mContext, openid);
                    final String accessToken = object.getString("access_token");
                    // Storing the token and expiry on QQAuth is what lets the UserInfo request
                    // below authenticate as this user.
                    mQQAuth.setAccessToken(accessToken, object.getString("expires_in"));
                    UserInfo info = new UserInfo(mContext, mQQAuth.getQQToken());
                    info.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object result) {
                            JSONObject user = JSON.parseObject(result.toString());
                            if (mLoginCallback != null) {
                                LoginResponse response = new LoginResponse();
                                response.setOpenid(openid);
                                response.setToken(accessToken);
                                // Missing profile fields become empty strings rather than null.
                                response.setNickname(user.getString("nickname") != null ? user.getString("nickname") : "");
                                // Yields 1 when gender is absent or equals "男" and 2 for any other
                                // value, so "女" gives 2 and a missing field gives 1.
                                response.setSex((user.getString("gender") != null && (user.getString("gender") == null || !user.getString("gender").equals("男"))) ? 2 : 1);
                                response.setProvince(user.getString("province") != null ? user.getString("province") : "");
                                response.setCity(user.getString("city") != null ? user.getString("city") : "");
                                response.setHeadimgurl(user.getString("figureurl_qq_2") != null ? user.getString("figureurl_qq_2") : "");
                                response.setPlatform(Platform.QQ);
                                mLoginCallback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            if (mLoginCallback != null) {
                                mLoginCallback.onFailure(uiError.errorMessage);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (mLoginCallback != null) {
                                mLoginCallback.onCancle();
                            }
                        }
                    });
                } else {//分享
                    if (mShareCallback != null) {
                        mShareCallback.onSuccess(mPlatform);
                    }
                }
            }

            // The same listener serves login and sharing, so an error goes to every callback that
            // is set, not only the one for the current request.
            @Override
            public void onError(UiError uiError) {
                if (mShareCallback != null) {
                    mShareCallback.onFailure(uiError.errorMessage);
                }
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (mShareCallback != null) {
                    mShareCallback.onCancle();
                }
                if (mLoginCallback != null) {
                    mLoginCallback.onCancle();
                }
            }
        });
    }


    /**
     * 分享图片
     *
     * @param imageUrl 本地图片地址
     * @param toQZone  是否分享到空间
     */
    protected void shareImage(@NonNull String imageUrl, boolean toQZone) {
        // Reported through the callback despite the NonNull annotation, since callers can still
        // pass null.
        if (imageUrl == null) {
            if (mShareCallback != null) {
                mShareCallback.onFailure("imageUrl can not be null!");
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        params.putInt("req_type", 5);
        // cflag is added only for QZone, so without it the same request shares to a QQ chat.
        if (toQZone) {
            params.putInt("cflag", 1);//分享至QZone
        }
        mTencent.shareToQQ(mContext, params, QQHandler.getInstance().getmUiListener());
    }
}
