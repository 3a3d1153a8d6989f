package com.beltetor.finger_lib_pay;

import com.beltetor.finger_lib_pay.alipay.AliPayReq;
import com.beltetor.finger_lib_pay.wechat.WeChatPayReq;
import com.beltetor.finger_lib_pay.wechat.WeChatReqParam;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Entry point for the two pay channels. WeChat: the request goes to the WeChat client through the
 * OpenSDK and its answer comes back to the app's wxapi.WXPayEntryActivity, which posts a
 * PayResultEvent. Alipay: the order string goes to Alipay's SDK and the AliPayReq listener is
 * called back.
 */
public class PayAPI {
    private static PayAPI instance;

    private PayAPI() {
    }

    public static PayAPI getInstance() {
        if (instance == null) {
            synchronized (PayAPI.class) {
                if (instance == null) {
                    instance = new PayAPI();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a WeChat payment whose sign the server already made ("without key": the client holds
     * no merchant key). The app id is the one in the pay parameters. When the request cannot be
     * handed to WeChat (client missing, bad parameters) a PAY_FAIL PayResultEvent is posted, since
     * no answer would come back otherwise.
     */
    public void sendPayRequestWithOutKey(WeChatPayReq weChatPayReq) {
        WeChatReqParam param = weChatPayReq == null ? null : weChatPayReq.getWeChatReqParam();
        if (param == null || weChatPayReq.getContext() == null) {
            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PAY_FAIL));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(weChatPayReq.getContext(), param.getAppId(), true);
        api.registerApp(param.getAppId());

        PayReq req = new PayReq();
        req.appId = param.getAppId();
        req.partnerId = param.getPartnerId();
        req.prepayId = param.getPrepayId();
        req.packageValue = param.getPackageValue();
        req.nonceStr = param.getNonceStr();
        req.timeStamp = param.getTimeStamp();
        req.sign = param.getSign();
        if (!api.sendReq(req)) {
            EventBus.getDefault().post(new PayResultEvent(PayResultEvent.PAY_FAIL));
        }
    }

    /**
     * Starts an Alipay payment with the order string in the request; the outcome reaches the
     * request's OnAliPayListener on the main thread.
     */
    public void sendPayRequestByOrderInfo(AliPayReq aliPayReq) {
        if (aliPayReq != null) {
            aliPayReq.send();
        }
    }
}
