/*
 * Receives the Weibo client's reply to a share, turns its result code into a call on the share
 * callback stored in WBHandler, and then closes itself. Replies arrive both when the activity is
 * created and, through onNewIntent, while it is already running. Both paths hand the intent to the
 * stored share API, which calls onResponse.
 */
package com.beltetor.social.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.beltetor.social.R;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.ShareCallback;

public class WBShareCallbackActivity extends Activity implements IWeiboHandler.Response {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires WBHandler's share API to have been set before this activity starts.
        WBHandler.getInstance().getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        ShareCallback callback = WBHandler.getInstance().getmShareCallback();
        if (callback != null && baseResp != null) {
            switch (baseResp.errCode) {
                // 成功
                case 0:
                    callback.onSuccess(Platform.Weibo);
                    break;
                // 取消
                case 1:
                    callback.onCancle();
                    break;
                // 失败
                case 2:
                    callback.onFailure(getString(R.string.weibosdk_demo_toast_share_failed));
                    break;
            }
        }
        // Runs for every response, including unknown codes and a missing callback, so each
        // response closes the activity.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WBHandler.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }
}
