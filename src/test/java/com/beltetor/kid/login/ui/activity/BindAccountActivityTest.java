/*
 * Tests the bound-accounts list and the phone-binding screen against TestServer.stub(): each test
 * makes its own user through AccountFixtures with a distinct WeChat code or phone, opens the
 * screen by its route, acts on a row or dialog, and then checks both the toast or row text and the
 * user record the stub now holds. The row helper lays out the RecyclerView by hand before
 * searching it by type label. open returns only once both the phone and the WeChat rows are found.
 * AccountFixtures.freshProcess runs before each test.
 */
package com.beltetor.kid.login.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    @Before
    public void freshProcess() {
        AccountFixtures.freshProcess();
    }

    @Test
    public void listShowsPhoneAndWechatRowsAndLinksToCloseAccount() {
        // The WeChat code becomes the union id with a wx- prefix, which is why the WeChat row
        // reads wx-t5b-list.
        AccountFixtures.wechatUser("t5b-list");
        BindAccountActivity activity = open();

        assertEquals("未绑定", text(row(activity, "手机"), R.id.tv_number));
        assertEquals("绑定", text(row(activity, "手机"), R.id.tv_bind));
        assertEquals("wx-t5b-list", text(row(activity, "微信"), R.id.tv_number));
        assertEquals("解绑", text(row(activity, "微信"), R.id.tv_bind));

        activity.findViewById(R.id.rl_close_account).performClick();
        assertEquals(CloseAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bindsAPhoneWithItsSmsCode() {
        long userId = AccountFixtures.wechatUser("t5b-bind-phone");
        BindAccountActivity list = open();
        row(list, "手机").findViewById(R.id.tv_bind).performClick();
        // The Intent started by the row's bind click is handed to buildActivity, so
        // BindPhoneActivity gets exactly what the list produced.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, nextStarted()).setup().get();

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900005001");
        bind.findViewById(R.id.tv_send).performClick();
        assertTrue(Ui.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) bind.findViewById(R.id.et_pwd)).setText(AccountFixtures.smsCode("13900005001"));
        // The code typed just before is taken from the stub's record of codes sent to this number,
        // so the send must already have succeeded.
        bind.findViewById(R.id.tv_login).performClick();

        assertTrue(Ui.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(bind.isFinishing());
        // Checked on the stub's user record, not only in the UI.
        assertEquals("13900005001", TestServer.stub().accounts.user(userId).getString("phone"));
        // the list behind reloads on the bind event
        assertTrue(Ui.waitFor(() -> "139****5001".equals(text(row(list, "手机"), R.id.tv_number))));
        assertEquals("解绑", text(row(list, "手机"), R.id.tv_bind));
    }

    @Test
    public void numberBoundToAnotherAccountIsRefused() {
        // The number first belongs to a separate account made by phone login; wechatUser runs
        // afterwards, so its login is the last one made.
        AccountFixtures.phoneUser("13900005009"); // someone else's account
        AccountFixtures.wechatUser("t5b-taken");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                AccountFixtures.route("/login/bindPhone", null, 0)).setup().get();

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900005009");
        bind.findViewById(R.id.tv_send).performClick();

        assertTrue(Ui.waitFor(() -> "此手机号已被绑定！".equals(ShadowToast.getTextOfLatestToast())));
        // no code was sent, so no countdown
        assertTrue(bind.findViewById(R.id.tv_send).isEnabled());
        assertEquals("获取验证码", text(bind.getWindow().getDecorView(), R.id.tv_send));
    }

    @Test
    public void unbindsAfterConfirm() {
        long userId = AccountFixtures.wechatUser("t5b-unbind");
        // The phone is written straight into the stub's user record, so the binding exists without
        // going through the bind screen.
        TestServer.stub().accounts.user(userId).put("phone", "13900005002");
        BindAccountActivity activity = open();
        assertEquals("139****5002", text(row(activity, "手机"), R.id.tv_number));

        row(activity, "手机").findViewById(R.id.tv_bind).performClick();
        confirmDialog("确认解除绑定", "确认解除");

        assertTrue(Ui.waitFor(() -> "未绑定".equals(text(row(activity, "手机"), R.id.tv_number))));
        // After the unbind the stub's phone field is null.
        assertNull(TestServer.stub().accounts.user(userId).getString("phone"));
    }

    @Test
    public void bindingInUseForLoginIsNotUnbound() {
        long userId = AccountFixtures.wechatUser("t5b-in-use");
        BindAccountActivity activity = open();

        row(activity, "微信").findViewById(R.id.tv_bind).performClick();
        // The WeChat binding is the one this user logged in with, so the click only shows a toast:
        // no dialog opens and the union id stays on the record.
        assertEquals("正在使用该登录方式登录，不可解绑，\n请使用其他方式登录再解绑", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("wx-t5b-in-use", TestServer.stub().accounts.user(userId).getString("wechatUnionId"));
    }

    @Test
    public void serverRefusesToUnbindTheBindingNowUsedForLogin() {
        long userId = AccountFixtures.wechatUser("t5b-stale");
        TestServer.stub().accounts.user(userId).put("phone", "13900005003");
        BindAccountActivity activity = open();
        // meanwhile the same account logs in with its phone on another device
        AccountFixtures.deviceId("t5b-other-device");
        AccountFixtures.phoneUser("13900005003");

        row(activity, "手机").findViewById(R.id.tv_bind).performClick();
        confirmDialog("确认解除绑定", "确认解除");

        assertTrue(Ui.waitFor(() -> "当前登录使用的账号不能解绑".equals(ShadowToast.getTextOfLatestToast())));
        // After the server's refusal the phone is still bound.
        assertEquals("13900005003", TestServer.stub().accounts.user(userId).getString("phone"));
    }

    private static BindAccountActivity open() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class,
                AccountFixtures.route("/login/bindAccount", null, 0)).setup().get();
        // Callers can use row for the phone or WeChat row without a null check, because open
        // asserts that both exist.
        assertTrue(Ui.waitFor(() -> row(activity, "手机") != null && row(activity, "微信") != null));
        return activity;
    }

    private static void confirmDialog(String title, String confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.find(dialog.getWindow().getDecorView(), title) != null);
        Ui.find(dialog.getWindow().getDecorView(), confirm).performClick();
    }

    /** The list row whose type label reads this text, or null. */
    private static View row(BindAccountActivity activity, String type) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Measure and layout are forced on every call, at an exact 1080 px width and at most 1920
        // px height, because RecyclerView creates its child rows only during layout; without this
        // getChildCount would stay at zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched on the tv_type text and the first match wins; with no match the
            // method returns null, which the check in open depends on.
            if (type.equals(text(list.getChildAt(i), R.id.tv_type))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Fails with an exception if the id is missing from the parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
