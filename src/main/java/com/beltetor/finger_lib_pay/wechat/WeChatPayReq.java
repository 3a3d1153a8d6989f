package com.beltetor.finger_lib_pay.wechat;

import android.content.Context;

/**
 * One WeChat payment request: the context it starts from and the server-signed parameters. Built
 * with {@link Builder} and handed to PayAPI.sendPayRequestWithOutKey.
 */
public class WeChatPayReq {
    private Context context;
    private WeChatReqParam weChatReqParam;

    private WeChatPayReq() {
    }

    public Context getContext() {
        return context;
    }

    public WeChatReqParam getWeChatReqParam() {
        return weChatReqParam;
    }

    public static class Builder {
        private Context context;
        private WeChatReqParam weChatReqParam;

        /**
         * Any context will do (an activity, or a fragment's getContext()); only its application
         * context is kept.
         */
        public Builder with(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setWeChatReqParam(WeChatReqParam weChatReqParam) {
            this.weChatReqParam = weChatReqParam;
            return this;
        }

        public WeChatPayReq create() {
            WeChatPayReq req = new WeChatPayReq();
            req.context = context;
            req.weChatReqParam = weChatReqParam;
            return req;
        }
    }
}
