package com.beltetor.finger_lib_pay;

/**
 * Result of a WeChat payment, posted on the de.greenrobot EventBus (EventBus.getDefault(), the bus
 * the app's EventBusUtil wraps); subscribers take it in onEvent(PayResultEvent) and compare
 * getType() with the constants below. The WeChat client reports its answer to the app's
 * wxapi.WXPayEntryActivity, which is where the success, failure or cancel is posted; PayAPI itself
 * posts PAY_FAIL only when the request could not be handed to WeChat.
 */
public class PayResultEvent {
    //支付成功
    public static final int PAY_SUCCESS = 0;
    //支付失败
    public static final int PAY_FAIL = 1;
    //用户取消
    public static final int PAY_CANCEL = 2;

    private final int type;

    public PayResultEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
