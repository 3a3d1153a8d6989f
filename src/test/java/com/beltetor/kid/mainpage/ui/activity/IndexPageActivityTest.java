/*
 * Checks IndexPageActivity's tab handling. The package's launcher intent resolves to it and opens
 * tab 0, and a later intent's "index" extra switches the pager through newIntent, with index 3
 * mapping to pager item 2. The study tab at index 1 either shows a login prompt without starting
 * another screen when needShowLogin is false, or lists the packages of a logged-in, enrolled user.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexPageActivityTest {

    @Test
    public void launcherOpensMainTabsAndIndexSwitchesThem() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent proves IndexPageActivity is the app's launcher entry.
        assertEquals(IndexPageActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<IndexPageActivity> controller = Robolectric.buildActivity(IndexPageActivity.class, launch).setup();
        IndexPageActivity activity = controller.get();
        assertEquals(0, activity.viewPager.getCurrentItem());

        // newIntent delivers onNewIntent to the running activity, so the tab switches without
        // recreating it.
        controller.newIntent(new Intent().putExtra("index", 1));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // index 3 (the user centre, as SettingActivity sends it) is the last tab
        controller.newIntent(new Intent().putExtra("index", 3));
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    @Test
    public void studyTabOffersLoginWithoutOpeningItWhenAskedNotTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class)
                .putExtra("index", 1).putExtra("needShowLogin", false);
        IndexPageActivity activity = Robolectric.buildActivity(IndexPageActivity.class, intent).setup().get();
        // Drains the looper so any start the tab posted would be recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(Ui.waitForText(activity, "去登录"));
        // Null means no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void studyTabListsTheLoggedInUsersPackages() {
        // The fixed user 10001 is enrolled in package 1 before login, so the tab's first load
        // lists that package's title.
        TestServer.stub().mainPage.enroll(10001L, 1L);
        Ui.loginAs(10001L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 1);
        IndexPageActivity activity = Robolectric.buildActivity(IndexPageActivity.class, intent).setup().get();

        assertTrue(Ui.waitForText(activity, "小画家体验课"));
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
