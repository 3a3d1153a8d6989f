/*
 * Robolectric tests of the phone login screen against the in-process stub server. Each test opens
 * the screen through the router and drives tab 0 (SMS code) or tab 1 (password) through helpers.
 * It then checks which activity starts next, whether the account service reports a login, and any
 * toast or dialog. The SMS helper first resets ClickUtils' static click time, then reads the code
 * the server issued from its private smsCodes map by reflection. The device-limit test rewrites
 * one user's device map on the stub under its lock and restores it in finally.
 */
package com.beltetor.kid.login.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.library.utils.ClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login (/login/login): tab 0 logs in by SMS code, tab 1 by password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The phone is expected to be new to the stub server; the created account must carry this
     * exact phone number.
     */
    @Test
    public void smsCodeLoginOfNewPhoneOpensProfileCompletion() {
        LoginActivity screen = openLogin();
        smsCodeLogin(screen, "13955500001");

        assertTrue(Ui.waitFor(screen::isFinishing));
        assertEquals(CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
        assertEquals("13955500001", TestServer.stub().accounts
                .user(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()).getString("phone"));
    }

    /**
     * Phone 13800138001 is expected to belong to the stub's user 10001.
     */
    @Test
    public void smsCodeLoginOfKnownUserOpensMainTabs() {
        LoginActivity screen = openLogin();
        smsCodeLogin(screen, "13800138001");

        assertTrue(Ui.waitFor(screen::isFinishing));
        assertEquals(IndexPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(10001L, (long) FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
    }

    @Test
    public void smsCodeLoginFromASixthDeviceShowsTheDeviceLimitDialog() throws Exception {
        // Robolectric's device has no Android id (the app's imei): give it one, and user 10002 five other devices
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // This is the stub's own map object obtained by reflection, so edits here change the
        // devices the server holds.
        Map<String, JSONObject> devices = devicesOf(10002L);
        // The snapshot is taken before clearing, so finally can put the user's original devices
        // back for later tests.
        Map<String, JSONObject> before = new LinkedHashMap<>(devices);
        try {
            // Edits are made while holding the accounts object's monitor, the same one smsCodeFor
            // synchronizes on.
            synchronized (TestServer.stub().accounts) {
                devices.clear();
                // The loop adds five devices with imeis other-device-0 to other-device-4, none
                // equal to the ANDROID_ID set above, so this login arrives as a sixth device.
                for (int i = 0; i < 5; i++) {
                    JSONObject d = new JSONObject();
                    d.put("imei", "other-device-" + i);
                    d.put("deviceName", "Pad " + i);
                    devices.put("other-device-" + i, d);
                }
            }
            LoginActivity screen = openLogin();
            smsCodeLogin(screen, "13800138002");

            assertTrue(Ui.waitFor(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && Ui.find(dialog.getWindow().getDecorView(), "您的设备已达到登录上限") != null;
            }));
            // The limit dialog leaves the login screen open and the user logged out.
            assertFalse(screen.isFinishing());
            assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
        } finally {
            synchronized (TestServer.stub().accounts) {
                devices.clear();
                devices.putAll(before);
            }
        }
    }

    @Test
    public void tooShortSmsCodeKeepsLoginDisabled() {
        LoginActivity screen = openLogin();
        // openLogin has already idled the main looper, so the view of the SMS tab fragment is read
        // directly.
        View tab = screen.fragmentList.get(0).getView();
        ((EditText) tab.findViewById(R.id.et_phone)).setText("13955500002");
        ((EditText) tab.findViewById(R.id.et_pwd)).setText("12345");

        // A five-character code keeps the login button disabled and a six-character code enables
        // it, which pins the required length at six.
        assertFalse(tab.findViewById(R.id.tv_login).isEnabled());
        ((EditText) tab.findViewById(R.id.et_pwd)).setText("123456");
        assertTrue(tab.findViewById(R.id.tv_login).isEnabled());
    }

    @Test
    public void passwordLoginOfKnownUserOpensMainTabs() {
        LoginActivity screen = openLogin();
        passwordLogin(screen, "13800138001", "123456");

        assertTrue(Ui.waitFor(screen::isFinishing));
        assertEquals(IndexPageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(10001L, (long) FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity screen = openLogin();
        passwordLogin(screen, "13800138001", "wrong-password");

        assertTrue(Ui.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
    }

    @Test
    public void forgotLinkOpensForgetPassword() {
        LoginActivity screen = openLogin();
        Ui.find(screen.getWindow().getDecorView(), "账号密码登录").performClick();
        screen.fragmentList.get(1).getView().findViewById(R.id.tv_forget).performClick();

        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the screen through its route, as the login choice does. */
    private static LoginActivity openLogin() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/login/login").navigation();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
        // Runs the tasks queued on the main looper, so work posted during setup has finished
        // before the caller touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** On tab 0: sends a code to the phone, types the code the server issued and logs in. */
    private static void smsCodeLogin(LoginActivity screen, String phone) {
        View tab = screen.fragmentList.get(0).getView();
        ((EditText) tab.findViewById(R.id.et_phone)).setText(phone);
        TextView send = tab.findViewById(R.id.tv_send);
        // The button text is captured before the tap, so any change after it shows that the tap
        // was handled.
        String before = send.getText().toString();
        forgetLastClick();
        send.performClick();
        assertTrue(Ui.waitFor(() -> !before.contentEquals(send.getText())));
        // Once the text has changed, it must show the resend countdown before the issued code is
        // read.
        assertTrue(send.getText().toString().startsWith("重新获取("));
        ((EditText) tab.findViewById(R.id.et_pwd)).setText(smsCodeFor(phone));
        tab.findViewById(R.id.tv_login).performClick();
    }

    /** On tab 1 (picked by its title): types phone and password and logs in. */
    private static void passwordLogin(LoginActivity screen, String phone, String password) {
        // Switches to the password tab by tapping its title before fragmentList index 1 is read.
        Ui.find(screen.getWindow().getDecorView(), "账号密码登录").performClick();
        View tab = screen.fragmentList.get(1).getView();
        ((EditText) tab.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) tab.findViewById(R.id.et_pwd)).setText(password);
        // Fails early if the typed phone and password leave the login button disabled.
        assertTrue(tab.findViewById(R.id.tv_login).isEnabled());
        tab.findViewById(R.id.tv_login).performClick();
    }

    /**
     * The send button drops taps within 500 ms of the last one, timed by a static that outlives a
     * test: forget it, so a tap is not lost to the previous test's.
     */
    private static void forgetLastClick() {
        try {
            Field f = ClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The field is static, so it is set with a null target; any reflection failure is
            // rethrown as an IllegalStateException.
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call takes one intent from the shadow application's queue of started activities, and
     * returns null once none remain.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The code the stand-in last sent to this phone (it keeps them in a private map). */
    @SuppressWarnings("unchecked")
    private static String smsCodeFor(String phone) {
        try {
            Accounts accounts = TestServer.stub().accounts;
            Field f = Accounts.class.getDeclaredField("smsCodes");
            f.setAccessible(true);
            // The code is read under the accounts monitor; the cast expects the code at index 0 of
            // the stored array.
            synchronized (accounts) {
                return (String) ((Map<String, Object[]>) f.get(accounts)).get(phone)[0];
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's device list of a user, imei → device. */
    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> devicesOf(long userId) throws ReflectiveOperationException {
        Field f = Accounts.class.getDeclaredField("devices");
        f.setAccessible(true);
        // Returns null if the stub has no entry for the user, and the copy in the device-limit
        // test would then throw.
        return ((Map<Long, Map<String, JSONObject>>) f.get(TestServer.stub().accounts)).get(userId);
    }
}
