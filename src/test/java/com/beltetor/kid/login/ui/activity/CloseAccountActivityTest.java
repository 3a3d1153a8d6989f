/*
 * Checks account closing end to end: a WeChat-created user opens the close-account screen by its
 * route and confirms in the dialog. The test then checks that the stub no longer has the user,
 * that the app is logged out, and that the main tabs are started with needShowLogin false.
 * Starting those tabs from the recorded Intent and idling the main looper shows that they start no
 * further screen.
 */
package com.beltetor.kid.login.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloseAccountActivityTest {

    @Before
    public void freshProcess() {
        AccountFixtures.freshProcess();
    }

    @Test
    public void confirmedCloseDeletesTheUserLogsOutAndOpensTabsWithoutLogin() {
        long userId = AccountFixtures.wechatUser("t5b-close");
        Intent intent = AccountFixtures.route("/login/closeAccount", null, 0);
        CloseAccountActivity activity = Robolectric.buildActivity(CloseAccountActivity.class, intent).setup().get();

        activity.findViewById(R.id.rl_close_account).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Ui.find(confirm.getWindow().getDecorView(), "您将失去所有课程和信息，且无法恢复") != null);
        Ui.find(confirm.getWindow().getDecorView(), "确认注销").performClick();

        assertTrue(Ui.waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast())));
        // The stub's user lookup throws BizError for an unknown id, so reaching fail means the
        // record survived.
        try {
            TestServer.stub().accounts.user(userId);
            fail("the stand-in still has user " + userId);
        } catch (StubServer.BizError expected) {
            // deleted
        }
        assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexPageActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so a missing extra also fails this check.
        assertFalse(next.getBooleanExtra("needShowLogin", true));
        // the main tabs come up logged out, without opening the login screen
        Robolectric.buildActivity(IndexPageActivity.class, next).setup();
        // Idling the main looper runs the work the tabs have posted before the test checks that no
        // activity, such as a login screen, was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
