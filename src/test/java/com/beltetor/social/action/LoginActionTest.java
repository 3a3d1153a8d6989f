/*
 * Two sign-ins run in turn through one LoginCallback that appends a string per event to a list, so
 * each assertion checks both which callbacks fired and their order. The list is cleared between
 * the two platforms so each is judged alone.
 */
package com.beltetor.social.action;

import android.app.Activity;
import android.os.Looper;

import com.beltetor.kid.utils.SocialUtil;
import com.beltetor.social.bean.LoginResponse;
import com.beltetor.social.emun.Platform;
import com.beltetor.social.listener.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** QQ and Weibo sign-in through the social library's LoginAction, on their services' stand-ins (the apps aren't here). */
@RunWith(RobolectricTestRunner.class)
public class LoginActionTest {

    @Test
    public void qqAndWeiboSignInReportThatTheirAppIsMissing() {
        // Robolectric builds and sets up a plain Activity to serve as the screen both sign-ins
        // start from.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        LoginCallback callback = new LoginCallback() {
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
                events.add("failed: " + message);
            }

            @Override
            public void onCancle() {
                events.add("cancelled");
            }
        };

        // login returns false for QQ, and the test asserts that.
        assertFalse(SocialUtil.getInstance().getLoginAction(screen, callback).login(Platform.QQ));
        // Runs the tasks queued on the main looper, so callbacks posted there have reached the
        // list before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // onStart comes first, then onFailure with this exact message; any onSuccess or onCancle
        // would break the match.
        assertEquals(Arrays.asList("started", "failed: QQ is not available"), events);

        events.clear();
        // Only Weibo's callbacks are checked, not what login returns.
        SocialUtil.getInstance().getLoginAction(screen, callback).login(Platform.Weibo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "failed: Weibo is not installed"), events);
    }
}
