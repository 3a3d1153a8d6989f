package com.beltetor.kid.login.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login choice (/login/chooseLogin). Its agreement links open H5 pages through the route
 * "/h5/main", which has no activity in the app yet: ARouter drops it without a trace (no activity, no toast), so
 * the links are not tested here.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLoginActivityTest {

    @Test
    public void tickedAgreementOpensPhoneLoginAndIsKeptForTheNextVisit() {
        ChooseLoginActivity screen = openChooseLogin();
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_confirm)).isChecked());

        screen.findViewById(R.id.rl_click_area).performClick();
        screen.findViewById(R.id.ll_login_phone).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((CheckBox) openChooseLogin().findViewById(R.id.cb_confirm)).isChecked());
    }

    @Test
    public void uncheckedAgreementBlocksBothLoginButtons() {
        ChooseLoginActivity screen = openChooseLogin();

        screen.findViewById(R.id.ll_login_phone).performClick();
        assertEquals("请先同意页面底部的相关协议", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.findViewById(R.id.ll_login_wechat).performClick();
        assertEquals("请先同意页面底部的相关协议", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the screen the way the app does: through its route. */
    private static ChooseLoginActivity openChooseLogin() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/login/chooseLogin").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChooseLoginActivity.class, intent).setup().get();
    }
}
