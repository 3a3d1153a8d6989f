/*
 * Checks LevelTestActivity's exam flow for a freshly created, logged-in user. Once examInfo is
 * loaded, the start button leads to a LevelTest_1 folder under the app's external files holding
 * index.html, and to a TestWebViewActivity start whose "testWebView" extra is that page's file
 * URI. One test plants a non-zip file named LevelTest_1.zip and still expects the page to be
 * unpacked. Another reports the exam finished straight to TestServer and expects a fresh screen's
 * redo button to open the same page.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.TestWebViewActivity;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelTestActivityTest {

    @Test
    public void startDownloadsExamAndOpensItsPage() throws Exception {
        Ui.loginAs(TestServer.newUser(null));
        LevelTestActivity activity = Robolectric.buildActivity(LevelTestActivity.class).setup().get();
        // examInfo is set once the screen's load completes; tapping start before that would test
        // nothing.
        assertTrue(Ui.waitFor(() -> activity.examInfo != null));

        activity.findViewById(R.id.iv_start).performClick();

        assertTrue(Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestWebViewActivity.class.getName(), test.getComponent().getClassName());
        File page = new File(activity.getExternalFilesDir(null), "LevelTest_1/index.html");
        assertEquals(Uri.fromFile(page).toString(), test.getStringExtra("testWebView"));
        assertTrue(page.isFile());
    }

    @Test
    public void zipLeftFromAnUnpackThatFailedIsDownloadedAgain() throws Exception {
        Ui.loginAs(TestServer.newUser(null));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Plain text under the zip's name cannot be unpacked, so index.html appearing afterwards
        // means a real zip was fetched again instead of the old file being reused.
        Files.write(new File(dir, "LevelTest_1.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        LevelTestActivity activity = Robolectric.buildActivity(LevelTestActivity.class).setup().get();
        assertTrue(Ui.waitFor(() -> activity.examInfo != null));

        activity.findViewById(R.id.iv_start).performClick();

        Ui.nextStarted(TestWebViewActivity.class);
        assertTrue(new File(dir, "LevelTest_1/index.html").isFile());
    }

    @Test
    public void redoAfterFinishedExamOpensTheUnpackedExam() throws Exception {
        long userId = TestServer.newUser(null);
        Ui.loginAs(userId);
        LevelTestActivity first = Robolectric.buildActivity(LevelTestActivity.class).setup().get();
        assertTrue(Ui.waitFor(() -> first.examInfo != null));
        first.findViewById(R.id.iv_start).performClick();
        Ui.nextStarted(TestWebViewActivity.class);
        // the exam page reports that the user finished
        assertEquals(200, ((HttpURLConnection) new URL(TestServer.url() + "/exam/" + userId + "/finished").openConnection()).getResponseCode());

        // A new screen reloads examInfo, now in the finished state that shows the redo button.
        LevelTestActivity again = Robolectric.buildActivity(LevelTestActivity.class).setup().get();
        assertTrue(Ui.waitFor(() -> again.examInfo != null));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_redo).getVisibility());
        again.findViewById(R.id.iv_redo).performClick();

        Intent test = Ui.nextStarted(TestWebViewActivity.class);
        // Redo opens the same path the first run unpacked.
        assertEquals(Uri.fromFile(new File(again.getExternalFilesDir(null), "LevelTest_1/index.html")).toString(),
                test.getStringExtra("testWebView"));
    }
}
