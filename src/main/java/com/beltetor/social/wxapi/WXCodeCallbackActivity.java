/*
 * Variant of the callback activity that stops after authorization. It puts the code returned by
 * WeChat into the token field of a LoginResponse and hands it to the login callback, leaving the
 * exchange for user data to a backend. Share and other responses fall through to the parent's
 * handling.
 */
package com.beltetor.social.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.beltetor.social.action.weixin.WeixinAction;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.listener.LoginCallback;

/**
 * 拿到ｃｏｄｅ　就返回，由ｂａｃｋｅｎａｄ　向ｗｅｉｘｉｎ　服务器换取用户信息以及ｔｏｋｅｎ
 */

public class WXCodeCallbackActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp baseResp) {

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            final LoginCallback loginCallback = WXHandler.getInstance().getLoginCallback();
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                //用户同意
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                if (resp.state.equals(WeixinAction.class.getName())) {
                    LoginResponse loginResponse = new LoginResponse();
                    // The short-lived authorization code, not an access token, is what goes into
                    // token.
                    loginResponse.setToken(resp.code);
                    loginCallback.onSuccess(loginResponse);
                } else {
                    loginCallback.onFailure(resp.errStr);
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                //用户取消授权
                loginCallback.onFailure("取消登录");
            } else {
                loginCallback.onFailure(baseResp.errStr);
            }
            // finish is called only in this branch, because super.onResp already finishes on its
            // own.
            finish();
        } else {
            super.onResp(baseResp);
        }
    }
}
