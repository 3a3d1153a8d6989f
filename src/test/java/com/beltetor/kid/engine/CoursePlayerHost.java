package com.beltetor.kid.engine;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.engine.bo.abs.CourseNodeBO;
import com.beltetor.kid.engine.ui.activity.ContainerActivity;
import com.beltetor.kid.mainpage.ui.activity.ChapterDetailActivity;
import com.liulishuo.okdownload.OkDownload;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the course player tests, and the steps a child takes to get there: open a
 * chapter, wait for its downloads, tap a lesson, play it. Every audio or video source the player
 * opens is made known to Robolectric's MediaPlayer shadow here, as it knows no media by itself.
 */
public final class CoursePlayerHost {
    /** How long every registered sound or video plays. */
    public static final int MEDIA_MS = 500;

    private CoursePlayerHost() {
    }

    /** Before each test: what a device has and Robolectric does not. */
    public static void prepare() {
        // The player's own sounds (fireworks, small retry panel), played through MediaPlayer.create.
        for (int raw : new int[]{R.raw.congratulation, R.raw.smallretry}) {
            register("android.resource://" + app().getPackageName() + "/" + raw);
        }
    }

    /**
     * After each test: the screens it opened are closed, so their timers and players stop, and
     * downloads still running are cancelled.
     */
    public static void release() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = OPENED.get(i);
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        OPENED.clear();
        OkDownload.with().downloadDispatcher().cancelAll();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Enrols and logs in the user, opens the chapter screen and waits until these lessons are downloaded. */
    public static ActivityController<ChapterDetailActivity> openChapter(long userId, long coursePackageId, long courseChapterId,
                                                                        String... lessons) {
        TestServer.stub().mainPage.enroll(userId, coursePackageId);
        Ui.loginAs(userId);
        Intent intent = new Intent(app(), ChapterDetailActivity.class)
                .putExtra("coursePackageId", coursePackageId).putExtra("courseChapterId", courseChapterId);
        ActivityController<ChapterDetailActivity> chapter = Robolectric.buildActivity(ChapterDetailActivity.class, intent).setup();
        OPENED.add(chapter);
        for (String lesson : lessons) {
            assertTrue("lesson " + lesson + " downloaded", Ui.waitFor(() -> downloaded(chapter.get(), lesson)));
        }
        return chapter;
    }

    /** The lesson's row shows it downloaded: no progress ring. */
    public static boolean downloaded(Activity chapter, String lesson) {
        View row = row(chapter, lesson);
        return row != null && row.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
    }

    private static View row(Activity chapter, String lesson) {
        View view = Ui.find(chapter.getWindow().getDecorView(), lesson);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Taps the lesson's row; returns the Intent of the player it starts. */
    public static Intent tapLesson(Activity chapter, String lesson) {
        tap(row(chapter, lesson));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("a screen was started for " + lesson, started);
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Starts the player with the Intent the chapter screen sent, its media known to the host. */
    public static ActivityController<ContainerActivity> play(Intent intent) {
        registerDownloadedMedia();
        ActivityController<ContainerActivity> player = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        OPENED.add(player);
        Ui.waitFor(() -> true);
        return player;
    }

    /**
     * Registers every downloaded node file (as a path and as a file:// URI: scenes use both) and
     * every video URL the chapters' Content.json name. Call again after more sections arrive.
     */
    public static void registerDownloadedMedia() {
        File userDir = new File(app().getExternalFilesDir(null),
                String.valueOf(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId()));
        registerTree(userDir);
    }

    private static void registerTree(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                registerTree(f);
            } else if (f.getName().equals("Content.json")) {
                try {
                    registerUrls(JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else {
                register(f.getAbsolutePath());
                register("file://" + f.getAbsolutePath());
            }
        }
    }

    private static void registerUrls(Object json) {
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                if (("videoDetail".equals(e.getKey()) || "teacherVideo".equals(e.getKey())) && e.getValue() instanceof String) {
                    register((String) e.getValue());
                } else {
                    registerUrls(e.getValue());
                }
            }
        } else if (json instanceof JSONArray) {
            for (Object o : (JSONArray) json) registerUrls(o);
        }
    }

    private static void register(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
    }

    /** The scene fragment the player shows. */
    public static Fragment scene(ContainerActivity player) {
        Ui.waitFor(() -> true);
        return player.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Lets this much time pass on the main thread's clock (sounds end, animations finish). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A tap, after the app's tap guards (OnFastClickListener / OnFastTouchListener, up to 500 ms of
     * wall-clock time since the last accepted tap) let one through again.
     */
    public static void tap(View view) {
        pauseForTapGuard();
        assertTrue("tapped " + view, view.performClick());
    }

    /** A finger put down on the middle of the view (the choice items react to the touch, not a click). */
    public static void touch(View view) {
        pauseForTapGuard();
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void pauseForTapGuard() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player shows a scene of this type for this node. */
    public static void assertNode(ContainerActivity player, Class<? extends Fragment> type, long nodeId) {
        Fragment scene = scene(player);
        assertTrue("scene " + scene + " is a " + type.getSimpleName(), type.isInstance(scene));
        CourseNodeBO node = null;
        for (String key : scene.getArguments().keySet()) {
            Object value = scene.getArguments().get(key);
            if (value instanceof CourseNodeBO) node = (CourseNodeBO) value;
        }
        assertNotNull("the scene's node", node);
        assertEquals(Long.valueOf(nodeId), node.getNodeId());
    }

    /** Waits until the app's call succeeds. */
    public static void succeeds(LiveData<? extends FingerResult<?>> call) {
        FingerResult<?>[] last = new FingerResult<?>[1];
        call.observeForever(result -> last[0] = result);
        assertTrue(Ui.waitFor(() -> last[0] != null && last[0].isSuccess()));
    }
}
