/*
 * Drives the course player end to end under Robolectric: each test opens a chapter screen for its
 * own user id, taps a lesson into a ContainerActivity, then alternates between asserting which
 * scene fragment and node id is showing and giving that scene the input it needs (taps, touches,
 * drags, time advances, a JavaScript bridge call). Setup and teardown for every test go through
 * CoursePlayerHost. The private helpers at the end turn list positions, swatch drags and pair
 * links into view events on whatever scene is current. Both walks end by checking which activity
 * the player starts for the homework.
 */
package com.beltetor.kid.engine.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beltetor.kid.CameraActivity;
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
import com.beltetor.kid.engine.ui.fragment.TestPracticeFragment;
import com.beltetor.kid.engine.ui.fragment.TestRetryFragment;
import com.beltetor.kid.engine.ui.fragment.TestSpeedFragment;
import com.beltetor.kid.engine.ui.fragment.TestTransitionFragment;
import com.beltetor.kid.engine.ui.fragment.TestVideoFragment;
import com.beltetor.kid.engine.ui.fragment.TestWebFragment;
import com.beltetor.kid.engine.ui.widget.ColorImageView;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.ChapterDetailActivity;
import com.beltetor.music.VoiceOverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static com.beltetor.kid.engine.CoursePlayerHost.MEDIA_MS;
import static com.beltetor.kid.engine.CoursePlayerHost.advance;
import static com.beltetor.kid.engine.CoursePlayerHost.app;
import static com.beltetor.kid.engine.CoursePlayerHost.assertNode;
import static com.beltetor.kid.engine.CoursePlayerHost.downloaded;
import static com.beltetor.kid.engine.CoursePlayerHost.openChapter;
import static com.beltetor.kid.engine.CoursePlayerHost.play;
import static com.beltetor.kid.engine.CoursePlayerHost.registerDownloadedMedia;
import static com.beltetor.kid.engine.CoursePlayerHost.scene;
import static com.beltetor.kid.engine.CoursePlayerHost.succeeds;
import static com.beltetor.kid.engine.CoursePlayerHost.tap;
import static com.beltetor.kid.engine.CoursePlayerHost.tapLesson;
import static com.beltetor.kid.engine.CoursePlayerHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course player walked from the chapter screen through every kind of scene. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScalingBitmapShadow.class)
public class SceneWalkTest {

    /**
     * prepare and release bracket every test method; no test calls them itself, so each walk
     * starts from the state prepare leaves.
     */
    @Before
    public void host() {
        CoursePlayerHost.prepare();
    }

    @After
    public void closeScreens() {
        CoursePlayerHost.release();
    }

    @Test
    public void chapterOnePlaysEverySceneTakesTheChosenBranchAndEndsAtTheHomework() {
        // The user id 30101 differs from the second walk's 30102, so the two walks never share a
        // user.
        ActivityController<ChapterDetailActivity> chapter = openChapter(30101L, 2L, 201L, "认识颜色", "连一连 涂一涂");
        // The branch lesson's title must be absent here, because the walk later expects the same
        // chapter screen to have downloaded it only after the branch at node 1204 is chosen.
        assertNull(Ui.find(chapter.get().getWindow().getDecorView(), "彩虹魔法"));
        // play's result is unwrapped with get() into the ContainerActivity that every later scene
        // check reads.
        ContainerActivity player = play(tapLesson(chapter.get(), "认识颜色")).get();

        // transition: its sound ends, then the videos: "next", then one played to its end
        assertNode(player, TestTransitionFragment.class, 1101);
        // MEDIA_MS is the advance used wherever a sound or video must play to its end in this
        // test.
        advance(MEDIA_MS);
        assertNode(player, TestVideoFragment.class, 1102);
        // Next on 1102 leads to 1107, not 1103, so the walk follows the course's node order rather
        // than the order of the ids.
        tap(scene(player).getView().findViewById(R.id.iv_next));
        assertNode(player, TestVideoFragment.class, 1107);
        advance(MEDIA_MS);
        // choice: a wrong answer keeps the question, the right one goes on
        assertNode(player, TestChooseFragment.class, 1103);
        // item positions are RecyclerView child indexes; for node 1103, position 1 is the wrong
        // answer and position 0 the right one.
        touch(item(player, 1));
        advance(1000);
        // Checked after the one-second advance, so the node is still 1103 once the wrong answer
        // has been handled.
        assertNode(player, TestChooseFragment.class, 1103);
        touch(item(player, 0));
        advance(1000);
        // small retry panel, "next"; fireworks until their sound ends; section end, "next"
        assertEquals(View.VISIBLE, player.smallRetry.getVisibility());
        tap(player.smallRetry.findViewById(R.id.rl_next));
        assertEquals(View.VISIBLE, player.ltGif.getVisibility());
        advance(MEDIA_MS);
        // ltGif is visible right after next and gone after one MEDIA_MS advance, which ties the
        // fireworks to their sound.
        assertEquals(View.GONE, player.ltGif.getVisibility());
        assertNode(player, TestRetryFragment.class, 1106);
        // Section-end scenes use ll_next, while video scenes use iv_next; the wrong id finds no
        // view here.
        tap(scene(player).getView().findViewById(R.id.ll_next));
        assertTrue(Ui.waitFor(() -> scene(player) instanceof TestLigatureFragment));

        // section 12, matching: two right pairs
        assertNode(player, TestLigatureFragment.class, 1201);
        // The children of linkLineView are the items to link: indexes 0 and 1 are passed as tops
        // and 3 and 2 as bottoms, so the right pairs cross over (0 with 3, 1 with 2).
        ViewGroup lines = scene(player).getView().findViewById(R.id.linkLineView);
        link(lines.getChildAt(0), lines.getChildAt(3));   // sun - yellow
        link(lines.getChildAt(1), lines.getChildAt(2));   // leaf - green
        // colouring: two regions of the template (found with OpenCV) painted, then "finish"
        assertNode(player, TestColorFragment.class, 1202);
        View colouring = scene(player).getView();
        ViewGroup swatches = colouring.findViewById(R.id.ll_board);
        // Three swatches are expected, but only the first two are dropped below.
        assertEquals(3, swatches.getChildCount());
        ColorImageView template = colouring.findViewById(R.id.image_view);
        // Drops are made only after the template's private labels field is set, since the painting
        // depends on the labelled regions.
        assertTrue(Ui.waitFor(() -> regionsFound(template)));
        View canvas = colouring.findViewById(R.id.rl_canvas);
        // Drop points are in scene coordinates: canvas offset plus template offset, moved right by
        // dp_25, with middle at the template's vertical centre. For example, canvas left 0,
        // template left 40 and a dp_25 of 25 px give left 65; with a 400 px template the first
        // drop lands at 65 + 100 = 165 and the second at 65 + 300 = 365.
        int left = canvas.getLeft() + template.getLeft() + (int) app().getResources().getDimension(R.dimen.dp_25);
        int middle = canvas.getTop() + template.getTop() + template.getHeight() / 2;
        drop(swatches.getChildAt(0), left + template.getWidth() / 4, middle);
        // finish stays hidden after one painted region and shows after the second, so the two
        // drops must land in different regions.
        assertEquals(View.GONE, colouring.findViewById(R.id.iv_finish).getVisibility());
        drop(swatches.getChildAt(1), left + template.getWidth() * 3 / 4, middle);
        assertEquals(View.VISIBLE, colouring.findViewById(R.id.iv_finish).getVisibility());
        tap(colouring.findViewById(R.id.iv_finish));
        // web game
        assertNode(player, TestWebFragment.class, 1203);
        WebView web = (WebView) ((ViewGroup) scene(player).getView().findViewById(R.id.html5)).getChildAt(0);
        // The URL is the failure message; the page must sit in a folder named after the node id.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/Node_1203/index.html"));
        // the page's button calls FingerKidGame.onGameFinished('done')
        ((TestWebFragment.JSBridge) shadowOf(web).getJavascriptInterface("FingerKidGame")).onGameFinished(null);
        // branch: the rain branch; the queue goes on with its nodes
        assertNode(player, TestBranchFragment.class, 1204);
        RecyclerView branches = scene(player).getView().findViewById(R.id.recycleview);
        // The branch list's first child is the rain branch the walk chooses.
        tap(branches.getChildAt(0).findViewById(R.id.imageView));
        advance(1000);
        assertTrue(Ui.waitFor(() -> scene(player) instanceof TestRetryFragment));
        assertNode(player, TestRetryFragment.class, 1205);
        // the backend now offers the rain branch's lesson; the open chapter screen downloads it
        assertTrue(Ui.waitFor(() -> downloaded(chapter.get(), "彩虹魔法")));
        // Called after the download check and before leaving node 1205, so the media is registered
        // before the branch's nodes from 1301 on are played.
        registerDownloadedMedia();
        tap(scene(player).getView().findViewById(R.id.ll_next));
        assertTrue(Ui.waitFor(() -> scene(player) instanceof TestTransitionFragment));
        assertNode(player, TestTransitionFragment.class, 1301);
        advance(MEDIA_MS);
        assertNode(player, TestVideoFragment.class, 1302);
        tap(scene(player).getView().findViewById(R.id.iv_next));
        assertNode(player, TestRetryFragment.class, 1303);
        // the next section is the photo homework: the camera opens
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(scene(player).getView().findViewById(R.id.ll_next));
        // A one-slot array lets the lambda keep the Intent it saw, because a lambda cannot assign
        // to a local variable.
        Intent[] camera = new Intent[1];
        assertTrue(Ui.waitFor(() -> (camera[0] = shadowOf(app()).getNextStartedActivity()) != null));
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
    }

    @Test
    public void chapterTwoPlaysTheFourAnswerChoiceAndThePracticeAndEndsAtTheVoiceHomework() {
        // A separate user from the first walk; the helper below readies it before the chapter
        // opens.
        long user = 30102L;
        finishChapterOneOfTheTrialPackage(user);
        ActivityController<ChapterDetailActivity> chapter = openChapter(user, 1L, 102L, "数星星");
        ContainerActivity player = play(tapLesson(chapter.get(), "数星星")).get();

        assertNode(player, TestVideoFragment.class, 2101);
        tap(scene(player).getView().findViewById(R.id.iv_next));
        // two of four answers are right: one is not enough
        assertNode(player, TestChooseFragment.class, 2102);
        // Positions 0 and 2 are the two right answers; after 0 alone the node stays at 2102.
        touch(item(player, 0));
        advance(1000);
        assertNode(player, TestChooseFragment.class, 2102);
        touch(item(player, 2));
        advance(1000);
        // practice list: a practice opens over it; its song plays to the end, then "next"
        assertNode(player, TestSpeedFragment.class, 2103);
        // Practice rows are tapped on iv_button, not on the imageView that the two-argument item
        // uses.
        tap(item(player, 0, R.id.iv_button));
        // Checked straight after the tap with no advance, so the practice scene replaces the list
        // as part of the tap itself.
        assertTrue(scene(player) instanceof TestPracticeFragment);
        View practice = scene(player).getView();
        // cl_pause is hidden while the song plays and shown after MEDIA_MS, which is how the walk
        // sees that the song reached its end.
        assertEquals(View.GONE, practice.findViewById(R.id.cl_pause).getVisibility());
        advance(MEDIA_MS);
        assertEquals(View.VISIBLE, practice.findViewById(R.id.cl_pause).getVisibility());
        tap(practice.findViewById(R.id.iv_next));
        // section end: the next section is the voice-over homework with a narrator video
        assertNode(player, TestRetryFragment.class, 2104);
        tap(scene(player).getView().findViewById(R.id.ll_next));
        Intent[] voiceOver = new Intent[1];
        assertTrue(Ui.waitFor(() -> (voiceOver[0] = shadowOf(app()).getNextStartedActivity()) != null));
        assertEquals(VoiceOverActivity.class.getName(), voiceOver[0].getComponent().getClassName());
        assertTrue(voiceOver[0].getStringExtra("VIDEO_PATH").endsWith("/media/mp_narrator.mp4"));
        // The player is finishing once it has handed over to the voice-over screen.
        assertTrue(player.isFinishing());
    }

    /** The trial package's second chapter opens once its teacher is added and the first chapter's lessons are watched. */
    private static void finishChapterOneOfTheTrialPackage(long userId) {
        TestServer.stub().mainPage.enroll(userId, 1L);
        // Login comes after enrolment and before the repository calls, so those calls run as this
        // user.
        Ui.loginAs(userId);
        succeeds(MainPageRepository.getInstance().getTeacherInfo(1L));
        // Lessons 10101 to 10103 are reported watched one by one for package 1, each one checked
        // with succeeds.
        for (long lesson : new long[]{10101L, 10102L, 10103L}) {
            succeeds(EngineRepository.getInstance().postSectionWatched(1L, lesson));
        }
    }

    /**
     * Defaults to the imageView inside the row, where the choice lists take their taps.
     */
    private static View item(ContainerActivity player, int position) {
        return item(player, position, R.id.imageView);
    }

    private static View item(ContainerActivity player, int position, int viewId) {
        // Reads whatever scene is current, so it works for any scene whose list has the id
        // recycleview; getChildAt counts only laid-out children, so a position past them gives
        // null and then a NullPointerException.
        RecyclerView list = scene(player).getView().findViewById(R.id.recycleview);
        return list.getChildAt(position).findViewById(viewId);
    }

    /** The template's regions are labelled (on a worker thread, with OpenCV). */
    private static boolean regionsFound(ColorImageView template) throws Exception {
        // labels is private to ColorImageView, so it is read by reflection; null means the regions
        // are not labelled yet.
        Field labels = ColorImageView.class.getDeclaredField("labels");
        labels.setAccessible(true);
        return labels.get(template) != null;
    }

    /** Drags the swatch and lets go at this point of the scene. */
    private static void drop(View swatch, int x, int y) {
        // Both events share one down time; the up event is stamped 300 ms after the down.
        long now = SystemClock.uptimeMillis();
        // The down is at the swatch's centre in its own coordinates, while the up uses x and y as
        // given in scene coordinates; both are dispatched to the swatch itself.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, swatch.getWidth() / 2f, swatch.getHeight() / 2f, 0);
        swatch.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y, 0);
        swatch.dispatchTouchEvent(up);
        // Both events are recycled once dispatched, returning them to MotionEvent's pool.
        down.recycle();
        up.recycle();
    }

    private static void link(View top, View bottom) {
        // Each tap is followed by a 500 ms advance, so the top item is picked and settled before
        // the bottom one is tapped.
        tap(top);
        advance(500);
        tap(bottom);
        advance(500);
    }

}
