/*
 * Covers video homework under Robolectric against the test server. The first test walks the whole
 * path: the narrator video ends and starts the example screen, whose upload button opens
 * Camera2Activity, whose recording and submit upload the take and return a result that finishes
 * the example screen and opens HomeworkDetailActivity. The second submits a video through the
 * repository, then checks the result screen's cover, time, play and redo before and after a review
 * status is written. The third picks a clip over 20 MB from the gallery and checks that it is
 * compressed to H.264 and that the compressed file is what gets stored.
 */
package com.beltetor.music;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkInfoBO;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CourseFinishDialog;
import com.beltetor.kid.utils.TTCourseManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.MainPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video homework: narrator video → example screen → recording (Camera2Activity) → upload → the video result screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeworkTest {
    // Package 1, chapter 102 ("第2课"): its homework row is courseSectionId 10202, a video homework with a narrator video.
    private static final long COURSE_INFO = 11L, PACKAGE = 1L, SECTION = 10202L;

    /**
     * The application context used for the intents, the permission grant and the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The host's part: to the MediaPlayer shadow every source the screens play is a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Granting the permission makes the screens' permission checks pass without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void recordedTakeIsUploadedAndShownOnTheResultScreen() throws Exception {
        loggedInLearner();
        // The homework row plays the narrator video; at its end the example screen follows.
        Intent row = new Intent(app, VoiceOverActivity.class)
                .putExtra(VoiceOverActivity.VIDEO_PATH, TestServer.url() + "/media/mp_narrator.mp4")
                .putExtra(VoiceOverActivity.COVER_PATH, TestServer.url() + "/media/mp_video_cover.png")
                .putExtra(VoiceOverActivity.TO_EXAMPLE_ACTIVITY, true).putExtra("courseInfoId", COURSE_INFO)
                .putExtra("coursePackageId", PACKAGE).putExtra("sectionId", SECTION);
        VoiceOverActivity narrator = Robolectric.buildActivity(VoiceOverActivity.class, row).setup().get();
        // Idling 4 s goes past the 3000 ms length every source gets in setUp, so playback
        // completes and the narrator screen starts the example screen and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The controller is kept so that later the finished example screen can be taken through
        // pause and stop.
        ActivityController<ExampleVideoActivity> exampleScreen = Robolectric.buildActivity(ExampleVideoActivity.class,
                Ui.nextStarted(ExampleVideoActivity.class)).setup();
        ExampleVideoActivity example = exampleScreen.get();
        assertTrue(narrator.isFinishing());
        assertTrue(Ui.waitFor(() -> example.tipMediaPlayer != null && example.tipMediaPlayer.isPlaying()));
        assertTrue(example.exampleVideoCover.endsWith("/media/mp_video_cover.png"));

        // Upload → record a 3 s take through the camera → its preview.
        example.ivUpload.performClick();
        // The intent is kept because receiveResult later has to name the same request when the
        // camera's result is handed back.
        Intent take = shadowOf(example).getNextStartedActivityForResult().intent;
        Camera2Activity camera = Robolectric.buildActivity(Camera2Activity.class, take).setup().get();
        // The first click starts recording, 3 s of looper time pass, and the second click stops
        // it, after which the take shows in the preview.
        camera.ivTake.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        camera.ivTake.performClick();
        File recording = new File(TTCourseManager.getCacheFilePath(), "homework.mp4"); // the app's own file
        assertTrue(Ui.waitFor(() -> camera.previewPlayer.getVisibility() == View.VISIBLE));
        assertTrue(recording.length() > 0);
        // The recording must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recording.getPath()));

        // Submit: cover from the take's first frame, uploads with the progress dialog, then back to the example screen.
        ShadowMediaMetadataRetriever.addFrame(recording.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        camera.previewPlayer.findViewById(R.id.tv_submit).performClick();
        // The dialog is captured right after the click so its views can still be read once it has
        // been dismissed.
        UploadHomeworkDialog progress = (UploadHomeworkDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.waitFor(camera::isFinishing));
        assertEquals("作业提交成功", ShadowToast.getTextOfLatestToast());
        // Progress must reach 100% before the dialog closes.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_upload_percent)).getText().toString());
        assertFalse(progress.isShowing());
        // Robolectric does not pass results between activities that were built separately, so the
        // camera's result is delivered by hand; with RESULT_OK the example screen finishes.
        shadowOf(example).receiveResult(take, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(example.isFinishing());
        // Driving pause and stop gives the finished screen the lifecycle calls that stop its sound
        // and timers.
        exampleScreen.pause().stop(); // it finished: its tip sound and timers stop with it

        // The result screen shows what the server stored: the recorded take and its cover.
        HomeworkDetailActivity result = Robolectric.buildActivity(HomeworkDetailActivity.class,
                Ui.nextStarted(HomeworkDetailActivity.class)).setup().get();
        assertTrue(Ui.waitFor(() -> result.exampleVideoUrl != null));
        // The downloaded video must equal the local recording byte for byte, which shows the exact
        // take was stored.
        assertArrayEquals(Files.readAllBytes(recording.toPath()), download(result.exampleVideoUrl));
        assertTrue(download(result.exampleVideoCover).length > 0);
        // The cover view's controller, as a string, must contain the cover URL, which shows the
        // view was asked to load that image.
        assertTrue(String.valueOf(result.ivCover.getController()).contains(result.exampleVideoCover));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CourseFinishDialog); // the first submission
    }

    @Test
    public void videoResultShowsCoverAndTimePlaysAndRedoFollowsTheReview() throws Exception {
        // The user id is kept for setReviewStatus later in the test.
        long userId = loggedInLearner();
        String[] stored = submitVideo();
        // As ChapterDetailActivity routes a submitted video homework row.
        Intent route = new Intent(app, HomeworkDetailActivity.class).putExtra("courseInfoId", COURSE_INFO)
                .putExtra("coursePackageId", PACKAGE).putExtra("sectionId", SECTION);

        HomeworkDetailActivity result = Robolectric.buildActivity(HomeworkDetailActivity.class, route).setup().get();
        assertTrue(Ui.waitFor(() -> result.exampleVideoCover != null));
        // Both URLs must end in /files/ followed by the bucket key that submitVideo stored.
        assertTrue(result.exampleVideoUrl.endsWith("/files/" + stored[0]));
        assertTrue(result.exampleVideoCover.endsWith("/files/" + stored[1]));
        assertTrue(String.valueOf(result.ivCover.getController()).contains(result.exampleVideoCover));
        // The pattern needs a four-digit year and two-digit month, day, hour and minute after the
        // fixed prefix.
        assertTrue(result.tvSubmitTime.getText().toString().matches("提交于 \\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));
        result.ivPlay.performClick();
        // Play must start VoiceOverActivity with the stored video URL.
        assertEquals(result.exampleVideoUrl, Ui.nextStarted(VoiceOverActivity.class).getStringExtra(VoiceOverActivity.VIDEO_PATH));
        // Not reviewed yet: redo goes back to the example screen.
        result.tvRedo.performClick();
        // Redo must open the example screen for the same section.
        assertEquals(SECTION, Ui.nextStarted(ExampleVideoActivity.class).getLongExtra("sectionId", 0));

        // Reviewed: no redo.
        setReviewStatus(userId, 2);
        HomeworkDetailActivity reviewed = Robolectric.buildActivity(HomeworkDetailActivity.class, route).setup().get();
        assertTrue(Ui.waitFor(() -> reviewed.exampleVideoCover != null));
        assertEquals(View.GONE, reviewed.tvRedo.getVisibility());
    }

    @Test
    public void pickedClipOver20MbIsCompressedAndTheCompressedFileUploaded() throws Exception {
        long userId = loggedInLearner();
        File clip = new File(app.getCacheDir(), "picked.mp4");
        clip.getParentFile().mkdirs();
        // Generates 3 s of 640x360 test pattern at 25 fps with heavy per-frame noise, encoded as
        // mpeg4 at quality 1, so the file exceeds 20 MB; that is 75 frames averaging over about
        // 267 KB each. This needs ffmpeg on the PATH.
        Process make = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=640x360:rate=25:duration=3", "-vf", "noise=alls=100:allf=t",
                "-c:v", "mpeg4", "-q:v", "1", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        assertTrue(clip.length() > 20_000_000);
        // These extras are the ids the camera screen submits the homework under.
        Intent take = new Intent(app, Camera2Activity.class).putExtra(Camera2Activity.PARAM_COURSE_INFO_ID, COURSE_INFO)
                .putExtra(Camera2Activity.PARAM_COURSE_PACKAGE_ID, PACKAGE).putExtra(Camera2Activity.PARAM_SECTION_ID, SECTION);
        Camera2Activity camera = Robolectric.buildActivity(Camera2Activity.class, take).setup().get();

        // 相册: the gallery hands back the clip; its length is the host's media decoding.
        camera.ivAlbum.performClick();
        // The album click starts a pick for a result; its intent is needed to answer that pick.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(clip);
        // A duration of 3000 ms, matching the clip's 3 s, is registered under the picked URI's
        // string form.
        ShadowMediaMetadataRetriever.addMetadata(picked.toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // Right after the pick the compress panel shows; the wait below passes once it is hidden,
        // and the progress bar must have moved.
        assertEquals(View.VISIBLE, camera.previewPlayer.llCompress.getVisibility());
        assertTrue(Ui.waitFor(() -> camera.previewPlayer.llCompress.getVisibility() == View.GONE));
        assertTrue(camera.previewPlayer.pbCompress.getProgress() > 0);
        // The output file name is fixed, and the output must be smaller than the picked clip.
        File compressed = new File(TTCourseManager.getCacheFilePath(), "compress_homework.mp4");
        assertTrue(compressed.length() > 0 && compressed.length() < clip.length());
        File probed = new File(app.getCacheDir(), "probe.txt");
        // ffprobe writes one codec name per stream; the generated clip has only a video stream, so
        // the trimmed output must be exactly "h264".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", compressed.getPath()).redirectErrorStream(true).redirectOutput(probed).start();
        assertEquals(0, probe.waitFor());
        assertEquals("h264", new String(Files.readAllBytes(probed.toPath()), StandardCharsets.UTF_8).trim());

        // Submit uploads the compressed file.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        camera.previewPlayer.findViewById(R.id.tv_submit).performClick();
        assertTrue(Ui.waitFor(camera::isFinishing));
        // What the server stored for this user and section must equal the compressed file, not the
        // original.
        SubmitHomeworkInfoBO stored = Ui.await(MainPageRepository.getInstance().getSubmitHomeworkInfo(SECTION, userId));
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), download(stored.getHomeworkInfoList().get(0).getContentPath()));
    }

    // ---- helpers

    /** A new learner (own homework state) enrolled in package 1 and logged in. */
    private static long loggedInLearner() throws Exception {
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, PACKAGE);
        Ui.loginAs(userId);
        return userId;
    }

    /** Submits a video with its cover as UploadHomeworkHelper does; returns the stored {video, cover} keys. */
    private String[] submitVideo() throws Exception {
        File video = new File(app.getCacheDir(), "take.mp4");
        // The upload only moves bytes, so these texts serve as video and cover here.
        Files.write(video.toPath(), "stand-in video bytes".getBytes(StandardCharsets.UTF_8));
        File cover = new File(app.getCacheDir(), "take.jpg");
        Files.write(cover.toPath(), "stand-in cover bytes".getBytes(StandardCharsets.UTF_8));
        // There is one token per file, in the order requested: index 0 for the video and 1 for the
        // cover.
        List<UploadTokenBO> tokens = Ui.await(MainPageRepository.getInstance().getVideoAndCoverUploadTokens(video.getName(), cover.getName()));
        HomeworkInfo info = new HomeworkInfo();
        info.setContentType(0);
        info.setContentPath(upload(video, tokens.get(0)));
        info.setContentCover(upload(cover, tokens.get(1)));
        UploadHomeworkQO qo = new UploadHomeworkQO();
        qo.setHomeworkInfoList(new ArrayList<>());
        qo.getHomeworkInfoList().add(info);
        qo.setCourseInfoId(COURSE_INFO);
        qo.setCoursePackageId(PACKAGE);
        qo.setCourseSectionId(SECTION);
        // The user id comes from the account service, so this must run after login.
        qo.setUserId(FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        Ui.await(MainPageRepository.getInstance().uploadHomework(qo));
        return new String[]{info.getContentPath(), info.getContentCover()};
    }

    private static String upload(File file, UploadTokenBO token) {
        AtomicReference<ResponseInfo> done = new AtomicReference<>();
        // The put is asynchronous: the completion handler stores the ResponseInfo, the test waits
        // for it and requires isOK, then returns the token's bucket key as the stored path.
        new UploadManager().put(file.getPath(), token.getKey(), token.getUploadToken(), (key, info, response) -> done.set(info), null);
        assertTrue(Ui.waitFor(() -> done.get() != null));
        assertTrue(done.get().isOK());
        return token.getBucketKey();
    }

    /** The stand-in keeps the review state of a work; a teacher would set it in the back office. */
    @SuppressWarnings("unchecked")
    private static void setReviewStatus(long userId, int status) throws Exception {
        MainPage mainPage = TestServer.stub().mainPage;
        // Reads MainPage's private map through reflection; the record key is the user id and
        // section joined by a colon, for example "42:10202". A record exists only after a
        // submission, so submitVideo must run first.
        Field homework = MainPage.class.getDeclaredField("homework");
        homework.setAccessible(true);
        // The change is made while holding the MainPage object's monitor.
        synchronized (mainPage) {
            ((Map<String, JSONObject>) homework.get(mainPage)).get(userId + ":" + SECTION).put("reviewStatus", status);
        }
    }

    private static byte[] download(String url) throws Exception {
        // try-with-resources closes the response; the status must be 200 before the body bytes are
        // returned.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }
}
