/*
 * WeiboAction is driven from the middle of its sign-in: the test builds the authorization answer
 * itself and hands it to the action's AuthListener, then waits for the callback it set. Failure
 * messages are reduced to whether they carry text, so the test does not hang on the wording of a
 * network error.
 */
package com.beltetor.social.action.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.beltetor.kid.Ui;
import com.beltetor.social.NoNetwork;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.listener.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Weibo sign-in after Weibo has authorized (its SSO answer, played here): the user's profile is
 * requested at Weibo's API (RxJava); without network that fails cleanly to the login callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboActionTest {

    @Test
    public void profileRequestAfterAuthorizationFailsCleanlyWithoutNetwork() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The action is built directly, not through SocialUtil, so its callback is set by hand on
        // the next line.
        WeiboAction weibo = new WeiboAction(screen);
        weibo.setLoginCallback(new LoginCallback() {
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
                // A null or empty message counts as plain "failed"; the assertion below needs a
                // message with text.
                events.add(message == null || message.isEmpty() ? "failed" : "failed with a message");
            }

            @Override
            public void onCancle() {
                events.add("cancelled");
            }
        });
        // These keys, access_token, expires_in and uid, make up the answer that onComplete
        // receives.
        Bundle authorized = new Bundle();
        authorized.putString("access_token", "t10-token");
        authorized.putString("expires_in", "3600");
        authorized.putString("uid", "t10-uid");

        // try-with-resources closes the NoNetwork handle when the block ends, even if onComplete
        // or the wait throws.
        try (NoNetwork offline = NoNetwork.on()) {
            // AuthListener is an inner class, so it is created on this WeiboAction and reports
            // through the callback set above.
            weibo.new AuthListener().onComplete(authorized);
            // The profile request finishes off the calling thread, so the test polls for the first
            // event; waitFor returning false fails here.
            assertTrue(Ui.waitFor(() -> !events.isEmpty()));
        }
        // The list must hold only the failure: login() was never called, and no start, success or
        // cancel event may appear.
        assertEquals(Collections.singletonList("failed with a message"), events);
    }
}
