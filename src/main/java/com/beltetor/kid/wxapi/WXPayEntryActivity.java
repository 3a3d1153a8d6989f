/*
 * Receives WeChat's callback intent and lets the WeChat SDK parse it and route it to onReq or
 * onResp. A payment response becomes a success, cancel or fail PayResultEvent on the app's event
 * bus, and other responses are dropped.
 */
package com.beltetor.kid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltetor.finger_lib_pay.PayResultEvent;
import com.beltetor.kid.R;
import com.beltetor.library.utils.EventBusUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment: posts the outcome as a PayResultEvent for the screen that
 * started it, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent goes to the SDK before finish() is called, and the API object is rebuilt from
        // the app id string resource on each call.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback, so later reads see this
        // intent rather than the one that started the activity.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id)).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored. Example: ERR_OK gives PAY_SUCCESS,
        // ERR_USER_CANCEL gives PAY_CANCEL, and any other code, such as a general error, gives
        // PAY_FAIL.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int type = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? PayResultEvent.PAY_SUCCESS
                    : baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayResultEvent.PAY_CANCEL
                    : PayResultEvent.PAY_FAIL;
            EventBusUtil.post(new PayResultEvent(type));
        }
    }
}
