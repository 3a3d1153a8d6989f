package com.beltetor.finger_lib_pay.alipay;

/**
 * The order string the server signed for one Alipay payment (its payContext), passed to the
 * Alipay SDK as is.
 */
public class AliPayReqParam {
    private final String orderInfo;

    public AliPayReqParam(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
