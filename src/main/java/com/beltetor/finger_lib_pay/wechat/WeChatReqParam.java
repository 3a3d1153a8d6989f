package com.beltetor.finger_lib_pay.wechat;

import java.util.Map;

/**
 * The pay parameters the server signed for one WeChat payment (the payContext JSON, parsed into a
 * map): appid, partnerid, prepayid, package, noncestr, timestamp and sign. The sign is made on the
 * server, so the client holds no key.
 */
public class WeChatReqParam {
    private final String appId;
    private final String partnerId;
    private final String prepayId;
    private final String packageValue;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;

    public WeChatReqParam(Map<String, String> payContext) {
        appId = value(payContext, "appid");
        partnerId = value(payContext, "partnerid");
        prepayId = value(payContext, "prepayid");
        packageValue = value(payContext, "package");
        nonceStr = value(payContext, "noncestr");
        timeStamp = value(payContext, "timestamp");
        sign = value(payContext, "sign");
    }

    /**
     * The map comes from JSON.parseObject(.., HashMap.class), so a value may be a number (a JSON
     * timestamp, for example) despite the declared type; it is read as an Object and turned into
     * text. A null map gives null values.
     */
    private static String value(Map<String, String> payContext, String key) {
        if (payContext == null) {
            return null;
        }
        Object value = ((Map<?, ?>) payContext).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
