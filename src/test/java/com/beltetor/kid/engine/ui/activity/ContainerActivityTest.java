/*
 * Each test opens chapter 201 of package 2 as a freshly enrolled user, taps a lesson, plays the
 * Intent that this produces in ContainerActivity, and checks which scene class and node id are
 * shown. The player moves on through two clocks: advance drives the main looper for sounds that
 * last MEDIA_MS, and tap sleeps in real time to get past the app's tap guards. prepare runs before
 * each test and release after it, so every test starts with the player's own sounds known and ends
 * with its screens closed and its downloads cancelled. The class-wide shadow gives the colouring
 * scene real scaled pixels.
 */
package com.beltetor.kid.engine.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.engine.CoursePlayerHost;
import com.beltetor.kid.engine.ScalingBitmapShadow;
import com.beltetor.kid.engine.repository.EngineRepository;
import com.beltetor.kid.engine.ui.fragment.TestBranchFragment;
import com.beltetor.kid.engine.ui.fragment.TestChooseFragment;
import com.beltetor.kid.engine.ui.fragment.TestColorFragment;
import com.beltetor.kid.engine.ui.fragment.TestLigatureFragment;
import com.beltetor.kid.engine.ui.fragment.TestRetryFragment;
import com.beltetor.kid.engine.ui.fragment.TestTransitionFragment;
import com.beltetor.kid.engine.ui.fragment.TestVideoFragment;
import com.beltetor.kid.engine.ui.fragment.TestWebFragment;
import com.beltetor.kid.mainpage.ui.activity.ChapterDetailActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import static com.beltetor.kid.engine.CoursePlayerHost.MEDIA_MS;
import static com.beltetor.kid.engine.CoursePlayerHost.advance;
import static com.beltetor.kid.engine.CoursePlayerHost.assertNode;
import static com.beltetor.kid.engine.CoursePlayerHost.openChapter;
import static com.beltetor.kid.engine.CoursePlayerHost.play;
import static com.beltetor.kid.engine.CoursePlayerHost.scene;
import static com.beltetor.kid.engine.CoursePlayerHost.succeeds;
import static com.beltetor.kid.engine.CoursePlayerHost.tap;
import static com.beltetor.kid.engine.CoursePlayerHost.tapLesson;
import static com.beltetor.kid.engine.CoursePlayerHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The course player: opening and resuming a lesson, and each way a scene moves the player on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScalingBitmapShadow.class)
public class ContainerActivityTest {

    @Before
    public void host() {
        // The MediaPlayer shadow knows no media at first, so the player's fireworks and retry
        // sounds have to be registered before any player opens.
        CoursePlayerHost.prepare();
    }

    @After
    public void closeScreens() {
        // Closing the screens stops their timers and players, so none of them keeps acting after
        // the test.
        CoursePlayerHost.release();
    }

    @Test
    public void lessonResumesAtTheSavedNodeAndItsLearningTimeReachesTheBackend() {
        // Each test uses its own user id (30201 to 30206), which keeps apart the enrolments, the
        // study time keyed by user, and the downloads stored in per-user directories.
        long user = 30201L;
        // The call returns once the row of this lesson no longer shows its progress ring.
        ActivityController<ChapterDetailActivity> chapter = openChapter(user, 2L, 201L, "认识颜色");
        Intent lesson = tapLesson(chapter.get(), "认识颜色");
        ActivityController<ContainerActivity> first = play(lesson);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, first.get().getRequestedOrientation());
        assertTrue((first.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The lesson starts with transition node 1101, whose sound lasts MEDIA_MS (500 ms).
        // Advancing 500 ms ends that sound, and the player moves on to video node 1102.
        assertNode(first.get(), TestTransitionFragment.class, 1101);
        advance(MEDIA_MS);
        assertNode(first.get(), TestVideoFragment.class, 1102);
        // After the player is destroyed, the test waits for two things: the server's study time
        // for 30201:201 becomes positive, and Hawk no longer holds an entry keyed by the user id.
        first.pause().stop().destroy();
        assertTrue(Ui.waitFor(() -> studyMs(user, 201L) > 0));
        assertTrue(Ui.waitFor(() -> !Hawk.contains(String.valueOf(user))));

        // Playing the same Intent again must bring the resume toast and land on 1102 instead of
        // 1101.
        ContainerActivity again = play(lesson).get();
        assertEquals("已跳转至上次学习的位置", ShadowToast.getTextOfLatestToast());
        assertNode(again, TestVideoFragment.class, 1102);
    }

    @Test
    public void directoryJumpsToTheChosenVideo() {
        ContainerActivity player = openLessonOne(30202L);
        advance(MEDIA_MS);
        assertNode(player, TestVideoFragment.class, 1102);
        // The directory button opens a dialog, which ShadowDialog reports as the latest one.
        tap(scene(player).getView().findViewById(R.id.tv_directory));
        Dialog directory = ShadowDialog.getLatestDialog();
        RecyclerView videos = directory.findViewById(R.id.recyclerView);
        // The list fills in asynchronously, so the test waits for both rows. The second row leads
        // to video node 1107, and tapping it must close the dialog.
        assertTrue(Ui.waitFor(() -> videos.getChildCount() == 2));
        tap(videos.getChildAt(1));
        assertFalse(directory.isShowing());
        assertNode(player, TestVideoFragment.class, 1107);
    }

    @Test
    public void smallRetryRedoGoesBackItsSteps() {
        ContainerActivity player = openLessonOne(30203L);
        advance(MEDIA_MS);
        // Each tap first sleeps 600 ms for the tap guard. Two taps on next lead from video 1102 to
        // choose node 1103.
        tap(scene(player).getView().findViewById(R.id.iv_next));
        tap(scene(player).getView().findViewById(R.id.iv_next));
        assertNode(player, TestChooseFragment.class, 1103);
        RecyclerView answers = scene(player).getView().findViewById(R.id.recycleview);
        // The choice items react to touch events, not to clicks, and touching the first answer
        // brings up the small retry panel after the feedback time.
        touch(answers.getChildAt(0).findViewById(R.id.imageView));
        advance(1000);
        assertEquals(View.VISIBLE, player.smallRetry.getVisibility());
        // Redo hides the panel and keeps the player on the same choose node.
        tap(player.smallRetry.findViewById(R.id.rl_redo));
        assertEquals(View.GONE, player.smallRetry.getVisibility());
        assertNode(player, TestChooseFragment.class, 1103);
    }

    @Test
    public void transitionWhoseSoundCannotBeReadMovesOn() throws Exception {
        ActivityController<ChapterDetailActivity> chapter = openChapter(30206L, 2L, 201L, "认识颜色");
        Intent lesson = tapLesson(chapter.get(), "认识颜色");
        // The downloaded files are searched for Node_1101/intro.wav. If that file was not
        // downloaded, findFirst().get() throws, and the test fails before playing.
        try (Stream<Path> files = Files.walk(CoursePlayerHost.app().getExternalFilesDir(null).toPath())) {
            Path sound = files.filter(f -> f.endsWith("Node_1101/intro.wav")).findFirst().get();
            // Opening that sound now throws IOException, and the player must skip the transition
            // at once: no time is advanced before the 1102 check.
            ShadowMediaPlayer.addException(DataSource.toDataSource(sound.toString()), new IOException("unreadable"));
        }
        ContainerActivity player = play(lesson).get();
        assertNode(player, TestVideoFragment.class, 1102);
    }

    @Test
    public void backLeavesThePlayer() {
        ContainerActivity player = openLessonOne(30204L);
        advance(MEDIA_MS);
        assertNode(player, TestVideoFragment.class, 1102);
        tap(scene(player).getView().findViewById(R.id.back));
        // The back button in the scene finishes the whole player activity.
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextSectionNotDownloadedYetShowsToastAndRedoRestartsTheCurrentSection() {
        long user = 30205L;
        TestServer.stub().mainPage.enroll(user, 2L);
        Ui.loginAs(user);
        // Enrolment and login come first. succeeds then waits until the call reports success, so
        // section 20101 counts as watched before the chapter screen loads.
        succeeds(EngineRepository.getInstance().postSectionWatched(2L, 20101L));
        // The chapter waits for both lessons, so the second lesson's row can be tapped.
        ActivityController<ChapterDetailActivity> chapter = openChapter(user, 2L, 201L, "认识颜色", "连一连 涂一涂");
        Intent lesson = tapLesson(chapter.get(), "连一连 涂一涂");
        // nothing downloads the branch's lesson while the player runs
        chapter.pause().stop().destroy();
        ContainerActivity player = play(lesson).get();

        // skip the matching, colouring and web game scenes
        assertNode(player, TestLigatureFragment.class, 1201);
        // Skip moves each game scene on, in turn: matching 1201, colouring 1202, web 1203.
        tap(scene(player).getView().findViewById(R.id.iv_skip));
        assertNode(player, TestColorFragment.class, 1202);
        tap(scene(player).getView().findViewById(R.id.iv_skip));
        assertNode(player, TestWebFragment.class, 1203);
        tap(scene(player).getView().findViewById(R.id.iv_skip));
        assertNode(player, TestBranchFragment.class, 1204);
        RecyclerView branches = scene(player).getView().findViewById(R.id.recycleview);
        // Picking the second branch leads, after 1000 ms, to retry node 1205. The scene changes
        // after a delay, so the test polls for it.
        tap(branches.getChildAt(1).findViewById(R.id.imageView));
        advance(1000);
        assertTrue(Ui.waitFor(() -> scene(player) instanceof TestRetryFragment));
        assertNode(player, TestRetryFragment.class, 1205);

        // The next section is missing, so next shows the not-downloaded toast and the player stays
        // on 1205.
        tap(scene(player).getView().findViewById(R.id.ll_next));
        assertTrue(Ui.waitFor(() -> "课程还未下载完成，请稍侯".equals(ShadowToast.getTextOfLatestToast())));
        assertNode(player, TestRetryFragment.class, 1205);
        // Redo restarts the current section at its first node, 1201.
        tap(scene(player).getView().findViewById(R.id.ll_redo));
        assertNode(player, TestLigatureFragment.class, 1201);
    }

    private static ContainerActivity openLessonOne(long user) {
        ActivityController<ChapterDetailActivity> chapter = openChapter(user, 2L, 201L, "认识颜色");
        return play(tapLesson(chapter.get(), "认识颜色")).get();
    }

    /** Study time the stand-in backend has for the user and package chapter, in ms. */
    @SuppressWarnings("unchecked")
    private static long studyMs(long userId, long courseChapterId) throws Exception {
        // studyMs is a private map on the server's mainPage object, keyed "userId:chapterId" (for
        // example "30201:201"). It is read by reflection.
        Field field = TestServer.stub().mainPage.getClass().getDeclaredField("studyMs");
        field.setAccessible(true);
        Map<String, Long> studyMs = (Map<String, Long>) field.get(TestServer.stub().mainPage);
        synchronized (TestServer.stub().mainPage) {
            Long ms = studyMs.get(userId + ":" + courseChapterId);
            // A missing key reads as 0, so Ui.waitFor keeps polling until the player's report
            // arrives.
            return ms == null ? 0 : ms;
        }
    }
}
