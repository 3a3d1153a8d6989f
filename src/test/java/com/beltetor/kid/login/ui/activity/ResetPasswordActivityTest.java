/*
 * Robolectric tests of the change-password screen. Each test creates a fresh user on the stub
 * server, logs in as that user, and opens the screen through the router. One test sets a new
 * password and proves it by logging in through LoginRepository directly. The other types two
 * different passwords and checks for a toast, a screen that stays open, and no password stored on
 * the server.
 */
package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.widget.EditText;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password (/login/reset) of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void loggedInUserChangesPassword() {
        // Each test uses its own phone number, so a password set in one test never affects the
        // other.
        long userId = TestServer.newUser("13955500201");
        Ui.loginAs(userId);
        ResetPasswordActivity screen = openResetPassword();

        ((EditText) screen.findViewById(R.id.et_pwd)).setText("changed77");
        ((EditText) screen.findViewById(R.id.et_confirm)).setText("changed77");
        screen.findViewById(R.id.tv_next).performClick();

        assertTrue(Ui.waitFor(screen::isFinishing));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // A login with the new password must succeed and return the same user id, which shows the
        // server stored the change.
        FingerResult<AuthResultBO> login = loginByPassword("13955500201", "changed77");
        assertTrue(login.isSuccess());
        assertEquals(userId, (long) login.getRes().getUserId());
    }

    @Test
    public void unequalPasswordsAreRefusedWithoutAsking() {
        long userId = TestServer.newUser("13955500202");
        Ui.loginAs(userId);
        ResetPasswordActivity screen = openResetPassword();

        ((EditText) screen.findViewById(R.id.et_pwd)).setText("changed77");
        ((EditText) screen.findViewById(R.id.et_confirm)).setText("changed78");
        screen.findViewById(R.id.tv_next).performClick();

        // The toast is read right after the click with no wait, so the mismatch must be reported
        // synchronously, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A newly created user has no passwordHash, and it stays null, so no change reached the
        // server.
        assertNull(TestServer.stub().accounts.user(userId).getString("passwordHash"));
    }

    /** Opens the screen through its route, as the user centre does. */
    private static ResetPasswordActivity openResetPassword() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/login/reset").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    /** The app's own password login, outside the screens. */
    private static FingerResult<AuthResultBO> loginByPassword(String phone, String password) {
        AtomicReference<FingerResult<AuthResultBO>> result = new AtomicReference<>();
        LiveData<FingerResult<AuthResultBO>> call = LoginRepository.getInstance().loginByPassword(phone, password);
        call.observeForever(r -> {
            // Values that are neither success nor failure are ignored; the latest final result is
            // kept, and waitFor polls until one arrives.
            if (r.isSuccess() || r.isFailure()) result.set(r);
        });
        assertTrue(Ui.waitFor(() -> result.get() != null));
        return result.get();
    }
}
