package com.beltetor.kid.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.beltetor.social.action.weixin.WeixinAction;
import com.beltetor.social.action.weixin.WeixinChatAction;
import com.beltetor.social.action.weixin.WeixinCircleAction;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat, the host app the share tests play (as WechatLoginTest does for sign-in): installed with
 * its package name and signing certificate so the real OpenSDK sends to it; it reads the share
 * request the app sent and answers through the SDK's channel (MMessageActV2) to the app's
 * wxapi.WXEntryActivity.
 */
public final class WechatHost {
    public static final String WECHAT = "com.tencent.mm";

    private WechatHost() {
    }

    /**
     * A new app process has no WeChat actions yet: each one keeps the IWXAPI (and the context) of
     * its first caller, which would be a screen of an earlier test. Call before each test.
     */
    public static void freshProcess() {
        for (Class<?> action : new Class<?>[]{WeixinAction.class, WeixinChatAction.class, WeixinCircleAction.class}) {
            try {
                Field f = action.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void install() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        try {
            Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            f.setAccessible(true);
            wechat.signatures = new Signature[]{new Signature((String) f.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The request (its extras) the app has just sent to WeChat. */
    public static Bundle takeRequest() {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WECHAT, request.getComponent().getPackageName());
        return request.getExtras();
    }

    /** The share request the app has just sent to WeChat. */
    public static SendMessageToWX.Req takeShareRequest() {
        return new SendMessageToWX.Req(takeRequest());
    }

    /** WeChat answers the share request with this result code, to the app's WXEntryActivity. */
    public static void answerShare(SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        answer(resp, WXEntryActivity.class);
    }

    /** WeChat answers to the given entry activity of the app, which handles the answer and closes. */
    public static <A extends Activity> A answer(BaseResp resp, Class<A> entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        };
        assertTrue(MMessageActV2.send(wechat, args));

        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        A activity = Robolectric.buildActivity(entry, answer).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }
}
