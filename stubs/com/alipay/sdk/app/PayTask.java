/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that is not available here.
 * Written from the app's one caller (finger_lib_pay's AliPayReq). It ANSWERS UNPAID: every
 * payV2 call returns resultStatus "6001", the user cancelled. It never reports a payment as made.
 *
 * Test-only switch: answerPaidForTests(true) makes payV2 answer "9000" (paid) until it is set back
 * to false. Only tests may call it; the app never does. It changes nothing on the server side:
 * the backend still decides whether the order is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid = false;

    /**
     * The real SDK opens its pay screen over this activity; the stand-in shows nothing.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: true makes payV2 answer paid ("9000"), false (the default) unpaid ("6001").
     */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Answers at once, on the calling thread, with the keys the SDK uses: resultStatus, result
     * and memo. isShowPayLoading is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + param(orderInfo, "out_trade_no") + "\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    private static String param(String orderInfo, String key) {
        if (orderInfo == null) {
            return "";
        }
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }
}
