/*
 * Implements the shared social interface for Weibo. The constructor copies the app key, scope and
 * redirect URL from the WeiboConfig singleton, creates and registers the share API, and hands it
 * to the WBHandler singleton. Login runs SSO authorization through AuthListener, which stores the
 * token and uid and then calls requestUserInfo to fetch the profile and map it to a LoginResponse.
 * Sharing stores text and/or an image in fields, and sendMultiMessage builds one request from
 * them. setLoginCallback must run before login, or onStart and the results are not reported.
 */
package com.beltetor.social.action.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.beltetor.social.R;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.config.WeiboConfig;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ISocial;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.modle.ShareImage;
import com.beltetor.social.modle.ShareWebPage;
import com.beltetor.social.util.LogUtil;
import com.beltetor.social.weibo.WBHandler;
import com.beltetor.social.weibo.http.WBRequestModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WeiboAction implements ISocial {

    /**
     * The Activity given to the constructor; it, not the activity argument of login, is used for
     * AuthInfo, SsoHandler, token storage and toasts.
     */
    private Activity mContext;
    private AuthInfo mAuthInfo;
    /**
     * Copied once from WeiboConfig at construction, so later config changes are not seen by this
     * instance.
     */
    private String APP_KEY;
    private String SCOPE;
    private String REDIRECT_URL;
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Kept here as well as on WBHandler because AuthListener and requestUserInfo report only
     * through this field; while it is null their results are dropped.
     */
    private LoginCallback mLoginCallback;
    /**
     * Set by AuthListener.onComplete; requestUserInfo and updateToken dereference it, so both need
     * a completed authorization first.
     */
    private Oauth2AccessToken mAccessToken;
    private String mUid;
    /**
     * Share payload held from the setters until sendMultiMessage reads it; values persist across
     * calls until replaced.
     */
    private String mShareText;
    private ShareImage mShareImage;

    public WeiboAction(Activity context) {
        this.mContext = context;

        APP_KEY = WeiboConfig.getInstance().getAPP_KEY();
        SCOPE = WeiboConfig.getInstance().getSCOPE();
        REDIRECT_URL = WeiboConfig.getInstance().getREDIRECT_URL();

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
        // The same share API instance is stored on the WBHandler singleton before registration, so
        // code outside this class can reach it.
        WBHandler.getInstance().setWeiboShareAPI(mWeiboShareAPI);
        mWeiboShareAPI.registerApp();
    }

    @Override
    public void setPlatform() {
        // Marks Weibo as the current platform on the shared WBHandler, which then holds whichever
        // action called this last.
        WBHandler.getInstance().setPlatform(Platform.Weibo);
    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        WBHandler.getInstance().setmShareCallback(callback);
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        WBHandler.getInstance().setmLoginCallback(callback);
        mLoginCallback = callback;
    }

    @Override
    public void shareText(String text) {
        shareTextToWeibo(text);
    }

    @Override
    public void shareImage(ShareImage image) {
        shareImageToWeibo(image);
    }

    @Override
    public void shareImageAndText(ShareImage image) {
        // The text comes from the ShareImage itself, so image must not be null here.
        shareTextAndImageToWeibo(image.getText(), image);
    }

    @Override
    public void shareWebPage(ShareWebPage webPage) {
        // Only logs a message; nothing is sent and no ShareCallback is invoked.
        LogUtil.e("此版本暂不支持网页分享，请将网页链接地址拼接至文本中进行分享");
    }

    @Override
    public boolean login(Activity activity) {
        if (mLoginCallback != null) {
            mLoginCallback.onStart();
        }
        // A fresh AuthInfo and SsoHandler are built on every login, and the handler is stored on
        // WBHandler so it can be reached outside this call.
        mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
        SsoHandler mSsoHandler = new SsoHandler(mContext, mAuthInfo);
        WBHandler.getInstance().setSsoHandler(mSsoHandler);
        mSsoHandler.authorize(new AuthListener());
        // Returns true whatever the outcome; the result arrives later through AuthListener.
        return true;
    }

    @Override
    public void logout() {

    }

    /**
     * The user-info request runs on the IO scheduler, and the response is parsed and delivered on
     * the Android main thread, so callbacks may touch UI.
     */
    private void requestUserInfo() {
        //使用Rxjava
        WBRequestModel.getInstance().getUserInfo(mAccessToken.getToken(), mUid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        JSONObject obj = JSON.parseObject(s);

                        // A response containing an errcode key counts as failure and is reported
                        // with its errmsg value.
                        if (obj.containsKey("errcode") && mLoginCallback != null) {
                            mLoginCallback.onFailure(obj.getString("errmsg"));
                            return;
                        }
                        if (mLoginCallback != null) {
                            LoginResponse resp = new LoginResponse();
                            // Each missing profile field becomes an empty string rather than null.
                            resp.setNickname(obj.getString("name") != null ? obj.getString("name") : "");
                            resp.setProvince(obj.getString("province") != null ? obj.getString("province") : "");
                            resp.setCity(obj.getString("city") != null ? obj.getString("city") : "");
                            resp.setHeadimgurl(obj.getString("profile_image_url") != null ? obj.getString("profile_image_url") : "");

                            // Gender "m" maps to sex 1 and "f" to 2; any other value, including
                            // empty, leaves sex at the LoginResponse default.
                            String gender = obj.getString("gender") != null ? obj.getString("gender") : "";
                            if (gender.equals("m")) {
                                resp.setSex(1);
                            } else if (gender.equals("f")) {
                                resp.setSex(2);
                            }
                            // The Weibo uid from authorization fills the unionid slot; for
                            // example, a bundle uid "12345" becomes unionid "12345".
                            resp.setUnionid(mUid != null ? mUid : "");
                            resp.setPlatform(Platform.Weibo);
                            resp.setToken(mAccessToken.getToken());
                            mLoginCallback.onSuccess(resp);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network and parse errors from the request land here and are reported
                        // with the throwable's message.
                        if (mLoginCallback != null) {
                            mLoginCallback.onFailure(throwable.getMessage());
                        }
                    }
                });
    }

    public void updateToken() {
        // A refresh is requested only when the current token has a refresh token; both listener
        // methods are empty, so the outcome reaches no callback.
        if (!TextUtils.isEmpty(mAccessToken.getRefreshToken())) {
            AccessTokenKeeper.refreshToken(APP_KEY, mContext, new RequestListener() {
                @Override
                public void onComplete(String s) {
                }

                @Override
                public void onWeiboException(WeiboException e) {
                }
            });
        }
    }

    /**
     * Each share entry point stores its payload and then passes flags that choose which parts to
     * attach; a text-only share sends hasImage false, so an image stored earlier is left out.
     */
    private void shareTextToWeibo(String text) {
        setmShareText(text);
        sendMultiMessage(true, false);
    }

    private void shareImageToWeibo(ShareImage shareImage) {
        setmShareImage(shareImage);
        sendMultiMessage(false, true);
    }

    private void shareTextAndImageToWeibo(String text, ShareImage shareImage) {
        setmShareText(text);
        setmShareImage(shareImage);
        sendMultiMessage(true, true);
    }

    private void sendMultiMessage(boolean hasText,boolean hasImage){
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // A part is attached only when its flag is set and its stored value is non-null; when both
        // are skipped the message goes out empty.
        if (hasText && getmSharedText() != null) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage && getmShareImage() != null) {
            weiboMessage.imageObject = getImageObj();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, as a string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, SCOPE);
        // The token is read from AccessTokenKeeper's stored copy rather than mAccessToken, so a
        // token saved by an earlier login is used; with none stored, an empty string is passed.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(mContext, request, authInfo,token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The bundle returned on completion is parsed and persisted, replacing the stored
                // token.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
                Toast.makeText(mContext, "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private String getmSharedText() {
        return mShareText;
    }

    public ShareImage getmShareImage() {
        return mShareImage;
    }

    private TextObject getTextObj() {
        TextObject localTextObject = new TextObject();
        localTextObject.text = getmSharedText();
        return localTextObject;
    }


    /**
     * Expects mShareImage to be non-null, which sendMultiMessage checks. When a bitmap path is
     * set, the thumbnail bitmap is attached; otherwise the main bitmap is.
     */
    private ImageObject getImageObj() {
        ImageObject localImageObject = new ImageObject();
        if (mShareImage.getmBmpPath() != null) {
            localImageObject.setImageObject(mShareImage.getmThumbBmp());
        } else {
            localImageObject.setImageObject(mShareImage.getmMainBmp());
        }
        return localImageObject;
    }
    public void setmShareImage(ShareImage mShareImage) {
        this.mShareImage = mShareImage;
    }

    public void setmShareText(String mShareText) {
        this.mShareText = mShareText;
    }


    /**
     * Receives the SSO authorization result and carries login on to the profile request.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle bundle) {
            // Token and uid are stored before validity is checked, even when the session turns out
            // invalid.
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            mUid = bundle.getString("uid");

            // Only a valid session is persisted through AccessTokenKeeper.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            } else {
                // Failed to authorize, get the authentication codes
                String code = bundle.getString("code");
                // The failure message is the localized auth-failed string, with the returned code
                // appended when one is present.
                String message = mContext.getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(message);
                    return;
                }
            }

            // Continues login by fetching the profile for the stored token and uid.
            requestUserInfo();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mLoginCallback != null) {
                // SDK errors during authorization are reported with the exception message.
                mLoginCallback.onFailure(e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            if (mLoginCallback != null) {
                // User cancellation of authorization maps to the callback's onCancle.
                mLoginCallback.onCancle();
            }
        }
    }

}
