/*
 * Exercises ChapterDetailActivity for course chapter 201 of package 2. The screen downloads the
 * chapter's zip, writes Content.json, then downloads each lesson's zip and unpacks it into a
 * Section folder under the per-user chapter folder; a lesson tap starts ContainerActivity with
 * that lesson's ids. The tests wait on files appearing on disk and on view visibility, not on
 * callbacks. One test injects a 404 for the first lesson download from a background thread;
 * another plants a lesson folder between the chapter unpack and the lesson unpack. Helpers build
 * the open intent and the folder path, and find a RecyclerView row by its title.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.engine.ui.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chapter 1 of the system course (package 2, courseInfoId 12, content chapter 1001): its lessons
 * 11 and 12 come as zips from the stand-in and are unpacked where TTCourseManager reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDetailActivityTest {

    @Test
    public void downloadsChapterAndSectionZipsIntoCourseFolders() throws Exception {
        long userId = enrolledUser();
        ChapterDetailActivity activity = open(userId);
        File chapter = chapterFolder(userId);

        // Both conditions together mean every unpack is finished: the progress bar is hidden and
        // the last lesson's folder exists.
        assertTrue(Ui.waitFor(() -> activity.progressBar.getVisibility() == View.GONE && new File(chapter, "Section_12_1").isDirectory()));
        assertTrue(Ui.waitForText(activity, "第1课 彩虹的颜色"));
        // Content.json comes from the chapter zip, while the Node_1101 and Node_1201 images show
        // that each lesson zip landed in its own Section folder.
        assertTrue(new File(chapter, "Content.json").isFile());
        assertTrue(new File(chapter, "Section_11_1/Node_1101/bg.png").isFile());
        assertTrue(new File(chapter, "Section_12_1/Node_1201/bg.png").isFile());
        assertEquals(View.GONE, activity.ivDownLoadFail.getVisibility());
    }

    @Test
    public void lessonTapStartsCoursePlayer() throws Exception {
        long userId = enrolledUser();
        ChapterDetailActivity activity = open(userId);
        assertTrue(Ui.waitFor(() -> new File(chapterFolder(userId), "Section_12_1").isDirectory()));

        View lesson = row(activity, "认识颜色");
        // The click repeats on every poll until an activity start is queued, so a tap made before
        // the row is ready does not fail the test.
        assertTrue(Ui.waitFor(() -> { lesson.performClick(); return peek() != null; }));

        // Consumes the intent that peek only looked at.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        // The intent pairs content ids (course 12, chapter 1001, section 11) with course-side ids
        // (chapter 201, section 20101) and the package 2.
        assertEquals(2L, next.getLongExtra("coursePackAgeId", 0));
        assertEquals(12L, next.getLongExtra("courseId", 0));
        assertEquals(1001L, next.getLongExtra("chapterId", 0));
        assertEquals(201L, next.getLongExtra("courseChapterId", 0));
        assertEquals(11L, next.getLongExtra("sectionId", 0));
        assertEquals(20101L, next.getLongExtra("courseSectionId", 0));
    }

    @Test
    public void sectionZipThatFailsToDownloadShowsRetry() throws Exception {
        long userId = enrolledUser();
        File chapter = chapterFolder(userId);
        // The first download after the chapter's own zip (lesson 11's) gets a 404.
        Thread failNextAfterChapterZip = answerAfterChapterZip(chapter, new MockResponse().setResponseCode(404));
        ChapterDetailActivity activity = open(userId);

        // The chapter zip succeeded, but the 404 on lesson 11 must make the retry icon visible.
        assertTrue(Ui.waitFor(() -> activity.ivDownLoadFail.getVisibility() == View.VISIBLE));
        // Joining ensures the watcher has enqueued its response and ended before later checks.
        failNextAfterChapterZip.join();
        // The failed lesson's row shows its status icon, and the next line confirms nothing was
        // unpacked for it.
        assertTrue(Ui.waitFor(() -> row(activity, "认识颜色").findViewById(R.id.iv_status).getVisibility() == View.VISIBLE));
        assertTrue(!new File(chapter, "Section_11_1").exists());

        // The retry refetches; no further 404 is queued, so both lessons now unpack.
        activity.ivDownLoadFail.performClick();

        assertTrue(Ui.waitFor(() -> new File(chapter, "Section_12_1").isDirectory()));
        assertTrue(new File(chapter, "Section_11_1/Node_1101/bg.png").isFile());
        assertEquals(View.GONE, activity.ivDownLoadFail.getVisibility());
    }

    @Test
    public void sectionUnzippedOverItsFolderAlreadyInPlaceStaysDownloaded() throws Exception {
        long userId = enrolledUser();
        File chapter = chapterFolder(userId);
        ChapterDetailActivity activity = open(userId);
        // Message by message, up to the one that unpacks the chapter and starts lesson 11's download.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stepping one task at a time, instead of idling the whole looper, is what lets the test
        // act after Content.json exists but before lesson 11 is unpacked; the loop sleeps 1 ms
        // when idle and fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; !new File(chapter, "Content.json").isFile(); ) {
            assertTrue(System.currentTimeMillis() < end);
            if (main.isIdle()) Thread.sleep(1);
            else main.runOneTask();
        }
        // An earlier walk's copy of lesson 11 lands while this walk downloads it.
        File earlierCopy = new File(chapter, "Section_11_1/Node_1101/earlier.txt");
        // mkdirs returns true only when it creates the folder, so the assertion also proves the
        // lesson folder did not exist yet.
        assertTrue(earlierCopy.getParentFile().mkdirs() && earlierCopy.createNewFile());

        assertTrue(Ui.waitFor(() -> activity.progressBar.getVisibility() == View.GONE && new File(chapter, "Section_12_1").isDirectory()));
        // The planted file survives, so the unpack merged into the existing folder instead of
        // replacing it.
        assertTrue(earlierCopy.isFile());
        // Nothing was unpacked at the top of the external files folder; the lesson went under the
        // chapter path.
        assertTrue(!new File(activity.getExternalFilesDir(null), "Section_11_1").exists());
        assertEquals(View.GONE, activity.ivDownLoadFail.getVisibility());
        // The row shows no failure icon even though its folder existed before the unpack.
        assertEquals(View.GONE, row(activity, "认识颜色").findViewById(R.id.iv_status).getVisibility());
    }

    // ---- helpers

    /** Answers the first download after the chapter's own zip (lesson 11's) with this response. */
    private static Thread answerAfterChapterZip(File chapter, MockResponse response) {
        // Polls every millisecond for ContentJson.zip in the chapter folder, then enqueues the
        // response so it is the next one TestServer hands out; it gives up quietly after 10
        // seconds or on interrupt.
        Thread watcher = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
                if (new File(chapter, "ContentJson.zip").exists()) {
                    TestServer.enqueue(response);
                    return;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.start();
        // Returned so the caller can join it.
        return watcher;
    }

    /**
     * Login comes first because the screen loads for the current user at setup.
     */
    private static ChapterDetailActivity open(long userId) {
        Ui.loginAs(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterDetailActivity.class)
                .putExtra("coursePackageId", 2L).putExtra("courseChapterId", 201L);
        return Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup().get();
    }

    private static File chapterFolder(long userId) {
        // The layout is <external files>/<userId>/Course_12/Chapter_1001; for example, user 5
        // gives .../5/Course_12/Chapter_1001, so each new user gets its own folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), userId + "/Course_12/Chapter_1001");
    }

    private static Intent peek() {
        // Peeking leaves the intent queued, unlike getNextStartedActivity.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The section row showing this title. */
    private static View row(Activity activity, String title) {
        assertTrue(Ui.waitForText(activity, title));
        // Climbs from the matching text view to the RecyclerView's direct child, which is the
        // whole row; the title must sit inside a RecyclerView.
        View v = Ui.find(activity.getWindow().getDecorView(), title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A new user of the stand-in, enrolled in the system course (no teacher needed, chapter 1 open today). */
    private static long enrolledUser() throws Exception {
        // Package 2 is the system course whose chapter 201 the tests open.
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, 2L);
        return userId;
    }
}
