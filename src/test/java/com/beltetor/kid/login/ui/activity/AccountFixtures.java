package com.beltetor.kid.login.ui.activity;

import android.content.Intent;
import android.provider.Settings;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.social.action.weixin.WeixinAction;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import de.greenrobot.event.EventBus;

import stubserver.Accounts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users of the login and account tests, made through the app's own login calls against the
 * stand-in backend (each test names its own WeChat code or phone, so state never clashes), and
 * the routed start of a screen as the app does it.
 */
final class AccountFixtures {
    private AccountFixtures() {
    }

    /**
     * Process-wide state a new app process starts without: the event bus's subscribers (screens
     * of earlier tests stay registered, since Robolectric never destroys them) and the WeChat
     * action, which keeps its IWXAPI bound to the first caller's context. Call before each test.
     */
    static void freshProcess() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field wechat = WeixinAction.class.getDeclaredField("instance");
            wechat.setAccessible(true);
            wechat.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This machine's device id (ANDROID_ID), sent with every login. */
    static void deviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** A new user made by a WeChat login with this code (unionId "wx-" + code), logged in in the app. */
    static long wechatUser(String code) {
        AuthResultBO auth = Ui.await(LoginRepository.getInstance().loginByWeiXin(code));
        FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(auth.getAccessToken());
        return auth.getUserId();
    }

    /** A new user made by an SMS-code login with this phone, logged in in the app. */
    static long phoneUser(String phone) {
        Ui.await(LoginRepository.getInstance().sendSmsVerify(phone));
        AuthResultBO auth = Ui.await(LoginRepository.getInstance().loginByPhone(phone, smsCode(phone)));
        FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(auth.getAccessToken());
        return auth.getUserId();
    }

    /** The SMS code the stand-in last issued for this phone (as a person reads it off the phone). */
    static String smsCode(String phone) {
        try {
            Field f = Accounts.class.getDeclaredField("smsCodes");
            f.setAccessible(true);
            Object[] sent = ((Map<String, Object[]>) f.get(TestServer.stub().accounts)).get(phone);
            assertNotNull("no SMS code was sent to " + phone, sent);
            return (String) sent[0];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Navigates a route as the app's screens do and returns the Intent it started. */
    static Intent route(String path, String intExtra, int value) {
        if (intExtra == null) {
            FingerServiceFactory.getInstance().getFingerRouterService().build(path).navigation();
        } else {
            FingerServiceFactory.getInstance().getFingerRouterService().build(path).withInt(intExtra, value).navigation();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

}
