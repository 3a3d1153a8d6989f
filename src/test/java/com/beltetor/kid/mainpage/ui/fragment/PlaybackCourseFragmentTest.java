/*
 * Robolectric test of the playback list on the study tab: a tap on a playback plays its video and
 * the server records it as watched. The test opens the tabs at index 1, switches to the playback
 * page by its title, climbs from the row's text up to the RecyclerView child and clicks it. It
 * then checks the started video intent. watchedPlaybacks reads the server's private watched set by
 * reflection, and the final wait polls it until the app's report arrives.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.kid.CommonVideoActivity;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

import stubserver.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab's last page: the live playbacks of the user's packages. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackCourseFragmentTest {

    @Test
    public void playbackTapPlaysVideoAndMarksItWatched() throws Exception {
        long userId = enrolledUser(2L);   // package 2 has playback 3
        Ui.loginAs(userId);
        IndexPageActivity activity = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 1)).setup().get();

        // The page title must appear before it can be tapped, because the tabs load their content
        // asynchronously.
        assertTrue(Ui.waitForText(activity, "直播回放课"));
        Ui.find(activity.getWindow().getDecorView(), "直播回放课").performClick();
        // This date text appears only once the playback list has loaded, so the row lookup below
        // can find its title.
        assertTrue(Ui.waitForText(activity, "2024年12月8日"));
        // The text view itself may not carry the click handler, so the loop below climbs to the
        // view that is a direct child of the RecyclerView.
        View row = Ui.find(activity.getWindow().getDecorView(), "直播课：小星星的节奏");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();

        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("VIDEO_PATH").endsWith("/media/mp_playback.mp4"));
        // The default of 0 keeps a missing extra from passing the check.
        assertEquals(1, video.getIntExtra("FORM_ORIENTATION", 0));
        // Entries are stored as "userId:playbackId", so user 7 watching playback 3 is "7:3".
        assertTrue(Ui.waitFor(() -> watchedPlaybacks().contains(userId + ":3")));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> watchedPlaybacks() throws Exception {
        MainPage mainPage = TestServer.stub().mainPage;
        // The field is private, so setAccessible is needed before get.
        Field f = MainPage.class.getDeclaredField("playbackWatched");
        f.setAccessible(true);
        // The copy is made while holding the MainPage monitor, so the caller iterates a snapshot
        // and not the live set.
        synchronized (mainPage) {
            return new java.util.HashSet<>((Set<String>) f.get(mainPage));
        }
    }

    /** A new user of the stand-in, enrolled in the package. */
    private static long enrolledUser(long packageId) throws Exception {
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, packageId);
        return userId;
    }
}
