/*
 * Robolectric tests of the settings screen: logging out, clearing downloaded course files, and the
 * entries that open other screens. Each test sets up a user on the test server or files on disk,
 * drives the screen by clicking views by id, and answers confirmation dialogs through confirm. It
 * then checks the started intents, the latest toast and the requests the server recorded. The
 * logout test keeps the main tabs controller alive so it can feed the returned intent back into
 * the same activity and inspect the state the tabs come back to.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.ui.activity.BindAccountActivity;
import com.beltetor.kid.login.ui.activity.DevicesManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutEndsSessionAndShowsUserCentreWithoutLogin() throws Exception {
        // The user is created and enrolled in package 2 before logging in, so the tabs load with a
        // package on their first fetch.
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, 2L);
        Ui.loginAs(userId);
        ActivityController<IndexPageActivity> tabs = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 3)).setup();
        assertTrue(Ui.waitForText(tabs.get(), "小画家系统课"));   // the study tab shows the user's package
        tabs.get().findViewById(R.id.rl_setting).performClick();
        // The intent comes from the settings tap just above, so the SettingActivity is built
        // exactly as the tabs started it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Ui.nextStarted()).setup().get();

        settings.findViewById(R.id.tv_logout).performClick();
        confirm("确认");

        // This polls the server's latest recorded request for up to ten seconds and does not run
        // the main looper.
        assertTrue(sawRequest("DELETE", "/oauth/logout"));
        Intent back = Ui.nextStarted();
        assertFalse(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().isUserLogin());
        assertEquals(IndexPageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // newIntent delivers the intent to the existing activity instead of building a new one.
        tabs.newIntent(back);   // CLEAR_TOP brings the main tabs back
        assertEquals(2, tabs.get().viewPager.getCurrentItem());
        assertTrue(Ui.waitForText(tabs.get(), "去登录"));   // the study tab offers login without opening it
        // No further activity was started, so reaching the login offer did not push a login
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clearCacheDeletesDownloadedCourses() throws Exception {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File course = new File(files, "10001/Course_11/Chapter_1001/Content.json");
        // Both calls must return true, and createNewFile is skipped if mkdirs fails because of the
        // short-circuit.
        assertTrue(course.getParentFile().mkdirs() && course.createNewFile());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.rl_clear_cache).performClick();
        confirm("确认清除");

        assertFalse(course.exists());
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        // For an external files directory ending in "files", this is the sibling directory
        // "_files". The test waits until that directory is gone, not just the course file.
        File renamed = new File(files.getParent(), "_" + files.getName());
        assertTrue(Ui.waitFor(() -> !renamed.exists()));
    }

    @Test
    public void entriesOpenAboutDevicesAndLinkedAccounts() throws Exception {
        Ui.loginAs(TestServer.newUser(null));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.rl_devices).performClick();
        assertEquals(DevicesManagerActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.rl_bind_account).performClick();
        assertEquals(BindAccountActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());
    }

    // ---- helpers

    private static void confirm(String button) {
        // This takes the most recently shown dialog, so call it right after the click that opens
        // the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.find(dialog.getWindow().getDecorView(), button).performClick();
    }

    /** Waits, without running the app's main thread, until the backend has seen this request. */
    private static boolean sawRequest(String method, String path) throws InterruptedException {
        // The loop condition is checked before each pass and the sleep runs after it, so the
        // latest request is polled about every 5 ms until 10 000 ms after entry.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            RecordedRequest r = TestServer.lastRequest();
            // Only the most recent request is examined. A prefix match on the path lets a query
            // string follow it, so "/oauth/logout?x=1" matches "/oauth/logout".
            if (r != null && method.equals(r.getMethod()) && r.getPath().startsWith(path)) return true;
        }
        return false;
    }
}
