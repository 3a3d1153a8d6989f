/*
 * Robolectric tests of WeChat login and binding. Login tests start on the login choice screen,
 * tick the terms box and tap WeChat login, while the binding test opens the linked-accounts screen
 * for a phone user. answerAuthRequest then replies to the captured request with either a code or a
 * denial. Results are checked through the account service, the user's wechatUnionId on the stub
 * server, the next started intent, toasts and dialog state.
 */
package com.beltetor.kid.login.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.wxapi.WXEntryActivity;
import com.beltetor.kid.wxapi.WechatHost;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login and binding through the real WeChat OpenSDK. WeChat itself is a host app that
 * isn't here, so the test plays it: it is "installed" with its package name and signing
 * certificate, takes the SDK's auth request the app sends, and answers through the SDK's own
 * channel (MMessageActV2) to the app's wxapi.WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    @Before
    public void freshProcess() {
        AccountFixtures.freshProcess();
    }

    @Test
    public void wechatLoginLogsInAndOpensProfileCompletionForANewUser() {
        ChooseLoginActivity activity = tapWechatLogin();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The waiting dialog must already be showing before any answer arrives.
        assertTrue(Ui.find(waiting.getWindow().getDecorView(), "正在登录") != null);

        answerAuthRequest(BaseResp.ErrCode.ERR_OK, "t5b-wx-login");

        assertTrue(Ui.waitFor(() -> FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin()));
        long userId = FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId();
        // The stub is expected to store the union id as wx- plus the code: code t5b-wx-login gives
        // wx-t5b-wx-login.
        assertEquals("wx-t5b-wx-login", TestServer.stub().accounts.user(userId).getString("wechatUnionId"));
        Intent next = nextStarted();
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        // Profile completion must open on tab 1; -1 is returned only if the extra is missing.
        assertEquals(1, next.getIntExtra("goWhichTab", -1));
        assertTrue(activity.isFinishing());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void withoutWechatInstalledNothingStarts() {
        // WechatHost.install is not called here, so the app finds no WeChat and shows a toast
        // instead of sending a request.
        ChooseLoginActivity activity = Robolectric.buildActivity(ChooseLoginActivity.class,
                AccountFixtures.route("/login/chooseLogin", null, 0)).setup().get();
        activity.findViewById(R.id.cb_confirm).performClick();
        activity.findViewById(R.id.ll_login_wechat).performClick();

        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        // A null result means no activity was started, and no dialog has been shown at all.
        assertNull(nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
    }

    @Test
    public void linkedAccountsBindWechat() {
        long userId = AccountFixtures.phoneUser("13900005004");
        WechatHost.install();
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class,
                AccountFixtures.route("/login/bindAccount", null, 0)).setup().get();
        // The rows appear only after loading, so the test waits until a row whose type reads
        // WeChat exists.
        assertTrue(Ui.waitFor(() -> wechatRow(activity) != null));
        assertEquals("未绑定", text(wechatRow(activity), R.id.tv_number));
        wechatRow(activity).findViewById(R.id.tv_bind).performClick();

        answerAuthRequest(BaseResp.ErrCode.ERR_OK, "t5b-wx-bind");

        assertTrue(Ui.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("wx-t5b-wx-bind", TestServer.stub().accounts.user(userId).getString("wechatUnionId"));
        // Binding must also update the row's number text to the union id; wechatRow lays the list
        // out again on each poll.
        assertTrue(Ui.waitFor(() -> "wx-t5b-wx-bind".equals(text(wechatRow(activity), R.id.tv_number))));
    }

    @Test
    public void deniedAuthorizationClosesTheLoginDialog() {
        tapWechatLogin();
        Dialog waiting = ShadowDialog.getLatestDialog();

        // A denial carries no code, only the error code.
        answerAuthRequest(BaseResp.ErrCode.ERR_AUTH_DENIED, null);

        // Waits for the dialog to close instead of checking at once, since the answer is handled
        // after this call returns.
        assertTrue(Ui.waitFor(() -> !waiting.isShowing()));
        assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
    }

    /** Opens the login choice with WeChat installed, agrees to the terms and taps WeChat login. */
    private static ChooseLoginActivity tapWechatLogin() {
        WechatHost.install();
        ChooseLoginActivity activity = Robolectric.buildActivity(ChooseLoginActivity.class,
                AccountFixtures.route("/login/chooseLogin", null, 0)).setup().get();
        // The terms box is ticked before the WeChat tap, in that order.
        activity.findViewById(R.id.cb_confirm).performClick();
        activity.findViewById(R.id.ll_login_wechat).performClick();
        return activity;
    }

    /**
     * Plays WeChat: takes the auth request the app sent, and WeChat answers the app's
     * WXEntryActivity: with an authorization code when the user agrees (ERR_OK).
     */
    private static void answerAuthRequest(int errCode, String code) {
        SendAuth.Req req = new SendAuth.Req(WechatHost.takeRequest());
        // The app must ask for the snsapi_userinfo scope, or the test fails before answering.
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state and transaction are copied from the request, so the reply pairs with the
        // request the app sent.
        resp.state = req.state;
        resp.transaction = req.transaction;
        WechatHost.answer(resp, WXEntryActivity.class);
    }

    private static View wechatRow(BindAccountActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Applies the same forced measure and layout used in the device test, so rows exist as
        // children; returns null if no laid-out row's type text is WeChat.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("微信".equals(text(list.getChildAt(i), R.id.tv_type))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent from the shadow application, or null once none remain.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
