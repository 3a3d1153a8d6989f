/*
 * The whole WeChat sign-in runs here: login(Platform.Wechat) sends an auth request that WechatHost
 * captures, and the test answers it with a SendAuth.Resp holding a code, which WechatHost delivers
 * to WXCallbackActivity. The network is cut only while answering, so the login itself starts
 * normally, and the exchange that follows must end in onFailure with a message. The test waits for
 * two events, onStart and that failure.
 */
package com.beltetor.social.wxapi;

import android.app.Activity;

import com.beltetor.kid.Ui;
import com.beltetor.kid.utils.SocialUtil;
import com.beltetor.kid.wxapi.WechatHost;
import com.beltetor.social.NoNetwork;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WeChat sign-in answered to the social library's own callback screen, which exchanges the code
 * for a token and the user's profile at WeChat's API (RxJava); without network that fails cleanly
 * to the login callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {

    @Before
    public void freshProcess() {
        // Resets WechatHost before each test, so requests and installs from another test are not
        // seen.
        WechatHost.freshProcess();
    }

    @Test
    public void profileRequestFailsCleanlyWithoutNetwork() throws Exception {
        // WeChat is installed before login, so the auth request reaches WechatHost and can be
        // taken below.
        WechatHost.install();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        SocialUtil.getInstance().getLoginAction(screen, new LoginCallback() {
            @Override
            public void onStart() {
                events.add("started");
            }

            @Override
            public void onSuccess(LoginResponse response) {
                events.add("signed in");
            }

            @Override
            public void onFailure(String message) {
                events.add(message == null || message.isEmpty() ? "failed" : "failed with a message");
            }

            @Override
            public void onCancle() {
                events.add("cancelled");
            }
        }).login(Platform.Wechat);
        // Rebuilds the request that was sent, so its state and transaction can be echoed in the
        // answer.
        SendAuth.Req req = new SendAuth.Req(WechatHost.takeRequest());

        try (NoNetwork offline = NoNetwork.on()) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "t10-code";
            // The answer carries the same state and transaction as the request it replies to.
            resp.state = req.state;
            resp.transaction = req.transaction;
            WechatHost.answer(resp, WXCallbackActivity.class);
            // Two events are expected: onStart from login, then the outcome of the exchange that
            // runs off the main thread.
            assertTrue(Ui.waitFor(() -> events.size() == 2));
        }
        // Only the second event is checked: it must be a failure whose message has text.
        assertEquals("failed with a message", events.get(1));
    }
}
