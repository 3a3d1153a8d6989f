/*
 * Robolectric tests of the user centre tab: the profile header and where each entry leads with and
 * without a login. userCenter builds the main tabs at index 3 and returns the UserCenterFragment's
 * root view. opened clicks an entry by id and turns the next started intent into its activity
 * Class, so each assertion compares classes directly. Login state is set through Ui.loginAs before
 * the tabs are built, and the logged-out test simply never calls it.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.ui.activity.ChooseLoginActivity;
import com.beltetor.kid.login.ui.activity.CompleteInfoActivity;
import com.beltetor.kid.login.ui.activity.ResetPasswordActivity;
import com.beltetor.kid.mainpage.ui.activity.ChildLockActivity;
import com.beltetor.kid.mainpage.ui.activity.CreationWallActivity;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.activity.LevelTestActivity;
import com.beltetor.kid.mainpage.ui.activity.SettingActivity;
import com.beltetor.kid.order.ui.activity.GambleResultActivity;
import com.beltetor.kid.order.ui.activity.UserOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre tab: the profile header and its entries. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Test
    public void headerShowsProfileWithNewCreationsDot() throws Exception {
        long userId = TestServer.newUser(null);
        // Setting the new-creation flag on the server before the tabs load is what makes the red
        // dot appear below.
        TestServer.stub().accounts.markNewCreation(userId, true);
        Ui.loginAs(userId);
        View userCenter = userCenter();

        // The displayed ID is 80000000 plus the user id, so user 5 shows "ID 80000005". The header
        // fills in asynchronously, hence the wait.
        assertTrue(Ui.waitFor(() -> Ui.find(userCenter, "ID " + (80000000L + userId)) != null));
        assertTrue(Ui.find(userCenter, "微信用户" + userId) != null);
        // Checks visibility by id, because the dot has no text to search for.
        assertEquals(View.VISIBLE, userCenter.findViewById(R.id.tv_red_creations).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreensWhenLoggedIn() throws Exception {
        Ui.loginAs(TestServer.newUser(null));
        View userCenter = userCenter();

        // The clicks run in order on one view, and each opened call consumes exactly one started
        // intent, so every assertion sees only its own entry's intent.
        assertEquals(UserOrderActivity.class, opened(userCenter, R.id.rl_order));
        assertEquals(SettingActivity.class, opened(userCenter, R.id.rl_setting));
        assertEquals(ResetPasswordActivity.class, opened(userCenter, R.id.rl_change_pwd));
        assertEquals(ChildLockActivity.class, opened(userCenter, R.id.rl_child_lock));
        assertEquals(CreationWallActivity.class, opened(userCenter, R.id.rl_creations));
        assertEquals(LevelTestActivity.class, opened(userCenter, R.id.rl_level_test));
        assertEquals(GambleResultActivity.class, opened(userCenter, R.id.rl_gamble));
        userCenter.findViewById(R.id.cl_user_info).performClick();
        Intent profile = Ui.nextStarted();
        assertEquals(CompleteInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The default of 0 means a missing "goWhichTab" extra fails instead of passing.
        assertEquals(3, profile.getIntExtra("goWhichTab", 0));
    }

    @Test
    public void gatedEntriesAskForLoginWhenLoggedOut() {
        // Without loginAs the tabs build with no session.
        View userCenter = userCenter();

        assertEquals(ChooseLoginActivity.class, opened(userCenter, R.id.rl_order));
        assertEquals(ChooseLoginActivity.class, opened(userCenter, R.id.rl_creations));
        assertEquals(ChooseLoginActivity.class, opened(userCenter, R.id.rl_level_test));
        assertEquals(ChooseLoginActivity.class, opened(userCenter, R.id.cl_user_info));
        // Settings and child lock open their screens even when logged out. Only order, creations,
        // level test and the profile header are gated.
        assertEquals(SettingActivity.class, opened(userCenter, R.id.rl_setting));
        assertEquals(ChildLockActivity.class, opened(userCenter, R.id.rl_child_lock));
    }

    // ---- helpers

    /** The main tabs at index 3, as the user centre's view. */
    private static View userCenter() {
        // setup() runs the activity up to resume, so the fragment's view exists when the loop
        // below reads it.
        IndexPageActivity activity = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 3)).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) return f.getView();
        }
        throw new AssertionError("no user centre");
    }

    private static Class<?> opened(View userCenter, int entry) {
        userCenter.findViewById(entry).performClick();
        try {
            // The class name is resolved with Class.forName, and a missing class is rethrown as an
            // AssertionError so callers need no checked exception.
            return Class.forName(Ui.nextStarted().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
