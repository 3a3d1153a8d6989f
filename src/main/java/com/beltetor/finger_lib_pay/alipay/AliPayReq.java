package com.beltetor.finger_lib_pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * One Alipay payment: the activity it starts from, the server-signed order string and the
 * listener told of the outcome. Built with {@link Builder}; PayAPI.sendPayRequestByOrderInfo
 * starts it. The SDK call blocks until Alipay answers, so it runs on its own thread, and the
 * listener is called back on the main thread.
 */
public class AliPayReq {
    /** Alipay resultStatus codes (9000 paid, 8000/6004 still being confirmed, 6001 cancelled). */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CONFIRMING = "8000";
    private static final String STATUS_UNKNOWN = "6004";
    private static final String STATUS_CANCEL = "6001";

    private Activity activity;
    private AliPayReqParam aliPayReqParam;
    private OnAliPayListener onAliPayListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AliPayReq() {
    }

    /**
     * Returns this, so it can end the builder chain.
     */
    public AliPayReq setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
        return this;
    }

    /**
     * Hands the order string to Alipay's PayTask on a worker thread. Without an activity or an
     * order string nothing is sent and the listener gets onPayFailure.
     */
    public void send() {
        final String orderInfo = aliPayReqParam == null ? null : aliPayReqParam.getOrderInfo();
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            deliver(null, "缺少支付参数");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                deliver(result == null ? null : result.get("resultStatus"),
                        result == null ? null : result.get("result"));
            }
        }, "AliPayReq").start();
    }

    /**
     * resultInfo is Alipay's "result" text (empty for a cancel, for example). Any status other
     * than the ones named above counts as a failure.
     */
    private void deliver(final String resultStatus, final String resultInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onAliPayListener == null) {
                    return;
                }
                if (STATUS_SUCCESS.equals(resultStatus)) {
                    onAliPayListener.onPaySuccess(resultInfo);
                } else if (STATUS_CONFIRMING.equals(resultStatus) || STATUS_UNKNOWN.equals(resultStatus)) {
                    onAliPayListener.onPayConfirmimg(resultInfo);
                } else if (STATUS_CANCEL.equals(resultStatus)) {
                    onAliPayListener.onPayCancel(resultInfo);
                } else {
                    onAliPayListener.onPayFailure(resultInfo);
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private AliPayReqParam aliPayReqParam;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAliPayReqParam(AliPayReqParam aliPayReqParam) {
            this.aliPayReqParam = aliPayReqParam;
            return this;
        }

        public AliPayReq create() {
            AliPayReq req = new AliPayReq();
            req.activity = activity;
            req.aliPayReqParam = aliPayReqParam;
            return req;
        }
    }

    /**
     * Called on the main thread, once per payment.
     */
    public interface OnAliPayListener {
        void onPaySuccess(String resultInfo);

        void onPayFailure(String resultInfo);

        //支付结果确认中（"Confirmimg" 拼写沿用调用方）
        void onPayConfirmimg(String resultInfo);

        void onPayCancel(String resultInfo);
    }
}
