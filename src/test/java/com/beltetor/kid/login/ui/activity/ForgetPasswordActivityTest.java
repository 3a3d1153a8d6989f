package com.beltetor.kid.login.ui.activity;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.library.utils.ClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password (/login/forget): verify the phone by SMS code, then set a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void verifiedPhoneSetsANewPasswordThatLogsIn() {
        String phone = "13955500101";
        ForgetPasswordActivity screen = openForgetPassword();

        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        TextView send = screen.findViewById(R.id.tv_send);
        forgetLastClick();
        send.performClick();
        assertTrue(Ui.waitFor(() -> send.getText().toString().startsWith("重新获取(")));
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(smsCodeFor(phone));
        screen.findViewById(R.id.tv_next).performClick();

        assertTrue(Ui.waitFor(() -> screen.findViewById(R.id.et_confirm) != null));
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("newpass66");
        ((EditText) screen.findViewById(R.id.et_confirm)).setText("newpass66");
        screen.findViewById(R.id.tv_next).performClick();

        assertTrue(Ui.waitFor(screen::isFinishing));
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // a new phone's profile is still empty: the flow ends on the profile form
        assertEquals(CompleteInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loginByPassword(phone, "newpass66").isSuccess());
    }

    /** Opens the screen through its route, as the password login's "forgot" link does. */
    private static ForgetPasswordActivity openForgetPassword() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/login/forget").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    /** The app's own password login, outside the screens. */
    private static FingerResult<AuthResultBO> loginByPassword(String phone, String password) {
        AtomicReference<FingerResult<AuthResultBO>> result = new AtomicReference<>();
        LiveData<FingerResult<AuthResultBO>> call = LoginRepository.getInstance().loginByPassword(phone, password);
        call.observeForever(r -> {
            if (r.isSuccess() || r.isFailure()) result.set(r);
        });
        assertTrue(Ui.waitFor(() -> result.get() != null));
        return result.get();
    }

    /** The send button drops taps within 500 ms of the last one, timed by a static that outlives a test. */
    private static void forgetLastClick() {
        try {
            Field f = ClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code the stand-in last sent to this phone (it keeps them in a private map). */
    @SuppressWarnings("unchecked")
    private static String smsCodeFor(String phone) {
        try {
            Accounts accounts = TestServer.stub().accounts;
            Field f = Accounts.class.getDeclaredField("smsCodes");
            f.setAccessible(true);
            synchronized (accounts) {
                return (String) ((Map<String, Object[]>) f.get(accounts)).get(phone)[0];
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
