/*
 * Receives the WeChat SDK's results and turns them into calls on the login or share callback held
 * by WXHandler, then closes itself. onCreate hands the launching intent to the SDK, which calls
 * back onReq or onResp on this activity. For an authorization response, the returned code is
 * exchanged for an access token and then for the user's profile JSON through WXRequestModel. Those
 * chained requests run on the io scheduler, and their result reaches the main thread as a
 * LoginResponse. Any other response type is treated as a share result and mapped to success,
 * cancel or a failure message. WXHandler must hold the callbacks before WeChat returns here.
 */
package com.beltetor.social.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.beltetor.social.R;
import com.beltetor.social.action.weixin.WeixinAction;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.config.WeixinConfig;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;
import com.beltetor.social.listener.ShareCallback;
import com.beltetor.social.util.LogUtil;
import com.beltetor.social.wxapi.http.WXRequestModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Access token from the latest token exchange. It is written inside the flatMap step on the io
     * thread and then passed straight into the user-info request.
     */
    private String mAccessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches the intent to onReq or onResp on this handler. The activity sets
        // no layout and depends on onResp calling finish.
        WeixinAction.getInstance(this).getmApi().handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

        switch (baseReq.getType()) {

        }

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Authorization responses take the login path; every other response type goes to the share
        // branch below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Read once here so the asynchronous subscribers below capture the callback that was
            // registered when this response arrived.
            final LoginCallback loginCallback = WXHandler.getInstance().getLoginCallback();
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                //用户同意
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Only a response whose state equals WeixinAction's class name is exchanged; any
                // other state is reported as a failure with the SDK's errStr.
                if (resp.state.equals(WeixinAction.class.getName())) {
                    //获取access_token
                    try {
                        // The first request exchanges the one-time code for a token, using the app
                        // id and secret from WeixinConfig. flatMap chains the user-info request
                        // onto its result, so the two calls run in sequence.
                        WXRequestModel.getInstance().getAccessTokenObservable(WeixinConfig.getInstance().getAppId(),
                                                                              WeixinConfig.getInstance().getSECRET(),
                                                                              resp.code).flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String data) {
                                JSONObject info = JSON.parseObject(data);
                                // The WeChat API reports errors inside a normal response body as
                                // errcode and errmsg, not as an HTTP failure. Throwing here ends
                                // the chain and routes it to the error action below.
                                if (info.containsKey("errcode")) {
                                    throw new RuntimeException(info.getString("errmsg"));
                                }
                                mAccessToken = info.getString("access_token");
                                String openId = info.getString("openid");

                                //获取微信用户信息
                                return WXRequestModel.getInstance().getUserInfoObservable(mAccessToken, openId);
                            }
                        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String data) {
                                // Runs on the main thread because of observeOn. Every missing
                                // string field becomes an empty string, while sex is passed on
                                // exactly as getInteger returns it.
                                JSONObject userInfoObject = JSON.parseObject(data);
                                if (userInfoObject.containsKey("errcode")) {
                                    // An error body at this stage is thrown so that the error
                                    // action reports it.
                                    throw new RuntimeException(userInfoObject.getString("errmsg"));
                                }
                                LoginResponse response = new LoginResponse();
                                response.setOpenid(userInfoObject.getString("openid") != null ? userInfoObject.getString("openid") : "");
                                response.setNickname(userInfoObject.getString("nickname") != null ? userInfoObject.getString("nickname") : "");
                                response.setSex(userInfoObject.getInteger("sex"));
                                response.setProvince(userInfoObject.getString("province") != null ? userInfoObject.getString("province") : "");
                                response.setCity(userInfoObject.getString("city") != null ? userInfoObject.getString("city") : "");
                                response.setCountry(userInfoObject.getString("country") != null ? userInfoObject.getString("country") : "");
                                response.setHeadimgurl(userInfoObject.getString("headimgurl") != null ? userInfoObject.getString("headimgurl") :
                                                               "");
                                response.setUnionid(userInfoObject.getString("unionid") != null ? userInfoObject.getString("unionid") : "");
                                response.setPlatform(Platform.Wechat);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess(response);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Gets failures from either request, from parsing, or from a
                                // thrown error body. A null throwable is reported as an empty
                                // message.
                                if (loginCallback != null) {
                                    loginCallback.onFailure(throwable != null ? throwable.getMessage() : "");
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Only catches exceptions raised while building or subscribing the chain;
                        // errors inside the requests go through the error action instead.
                        LogUtil.e(e.getMessage());
                    }
                } else {
                    loginCallback.onFailure(resp.errStr);
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //用户取消授权
                loginCallback.onFailure("取消登录");
            } else {
                loginCallback.onFailure(baseResp.errStr);
            }
        } else {
            // Share branch: nothing is reported when no share callback is registered.
            ShareCallback shareCallback = WXHandler.getInstance().getShareCallback();
            if (shareCallback != null && baseResp != null) {
                int result;
                // Maps the error code to a message resource. Only the failure call below uses it,
                // because OK and cancel have their own callback methods.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = R.string.wechat_deny;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = R.string.wechat_cancle;
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        result = R.string.wechat_unsupport;
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        result = R.string.wechat_success;
                        break;
                    default:
                        result = R.string.wechat_unknow;
                        break;
                }

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Success reports whichever platform was stored in WXHandler through
                    // setPlatform.
                    shareCallback.onSuccess(WXHandler.getInstance().getPlatform());
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    shareCallback.onCancle();
                } else {
                    shareCallback.onFailure(getString(result));
                }
            }
        }
        // Runs for every response. On the login path the network requests keep going after the
        // activity closes, and their results still reach the captured callback.
        finish();

    }
}
