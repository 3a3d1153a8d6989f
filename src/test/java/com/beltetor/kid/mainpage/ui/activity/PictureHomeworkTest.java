/*
 * Walks picture homework through its screens under Robolectric. CameraActivity requests a capture;
 * the test writes a generated PNG to the requested output URI and returns RESULT_OK.
 * TailorActivity crops the picture in homework mode and routes to UploadHomeWorkActivity, which
 * records an optional voice note and submits, after which UploadSuccessActivity loads the stored
 * work. Uploaded bytes are downloaded back from the URLs the server returns and compared with the
 * files sent. Other tests cover a submission without a voice note, redo before and during review,
 * a recording stopped too early, and a refused upload token. setUp makes every MediaPlayer source
 * a 3 s clip and grants camera, storage and microphone permissions.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.UploadTokenBO;
import com.beltetor.kid.login.ui.activity.TailorActivity;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkInfoBO;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.widget.CourseFinishDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import stubserver.MainPage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture homework: camera → crop (TailorActivity, homework mode) → upload screen → "我的画展". */
@RunWith(RobolectricTestRunner.class)
public class PictureHomeworkTest {
    // Package 1, chapter 101 ("第1课"): its homework row is courseSectionId 10104, a picture homework.
    private static final long COURSE_INFO = 11L, PACKAGE = 1L, SECTION = 10104L;
    /**
     * Bytes written as the voice-note file and later compared with what the server serves for
     * contentType 1.
     */
    private static final byte[] AUDIO = "stand-in m4a bytes of a voice note".getBytes(StandardCharsets.UTF_8);

    /**
     * The Robolectric application, used as the context for intents, storage and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The host's part: to the MediaPlayer shadow every source the screens play is a 3 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Granted before any screen is built, so capture, saving and recording proceed without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void pictureWithVoiceNoteIsUploadedAndShownOnTheResultScreen() throws Exception {
        loggedInLearner();

        // The homework row's camera: the system camera writes the photo CameraActivity asked for.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The capture intent is read from CameraActivity's pending for-result starts; the test
        // then plays the camera's part itself.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writing through the content resolver to EXTRA_OUTPUT fills the file CameraActivity asked
        // for, with the 64×48 image from png().
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(png(), "png", out);
        }
        // Delivering RESULT_OK lets CameraActivity take the photo and set its own result, whose
        // data URI is handed to the crop screen.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Uri picture = shadowOf(camera).getResultIntent().getData();

        // ChapterDetailActivity hands the photo to the crop screen in homework mode.
        Intent crop = new Intent(app, TailorActivity.class).putExtra(ScanActivity.KEY_PICTURE_URI, picture)
                .putExtra("intentType", 1).putExtra("courseInfoId", COURSE_INFO)
                .putExtra("coursePackageId", PACKAGE).putExtra("sectionId", SECTION);
        TailorActivity tailor = Robolectric.buildActivity(TailorActivity.class, crop).setup().get();
        // Runs the crop screen's pending work so the picture is loaded before the scan button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tailor.findViewById(R.id.scanButton).performClick();
        // The cropped file's path travels in "picturePath"; a non-empty file shows that the crop
        // wrote output.
        Intent uploadRoute = Ui.nextStarted(UploadHomeWorkActivity.class);
        File cropped = new File(uploadRoute.getStringExtra("picturePath"));
        assertTrue(cropped.length() > 0);
        assertEquals(SECTION, uploadRoute.getLongExtra("sectionId", 0));

        // A 3 s voice note, then submit.
        UploadHomeWorkActivity upload = Robolectric.buildActivity(UploadHomeWorkActivity.class, uploadRoute).setup().get();
        // The first tap starts recording, idling 3 s of looper time advances the counter, and the
        // second tap stops it.
        upload.ivRecord.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        upload.ivRecord.performClick();
        Files.write(new File(upload.recordPath).toPath(), AUDIO); // what the device's recorder would have written
        // Processing the stop shows the play row, and the "3秒" length follows from the 3000 ms
        // media info set in setUp.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, upload.clPlay.getVisibility());
        assertEquals("3秒", upload.tvCountDown.getText().toString());
        // With a voice note, the submit label reads "完成并提交作业" instead of "暂不录制并提交作业".
        assertEquals("完成并提交作业", upload.tvSkip.getText().toString());

        // "我的画展" shows what the server stored: the uploaded picture and voice note.
        UploadSuccessActivity result = submitAndOpenResult(upload);
        // media maps contentType to URL: 2 is the picture and 1 the voice note.
        Map<Integer, String> media = media(result.dataSource);
        // A byte-for-byte match with the cropped file shows the server stored exactly what was
        // cropped.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), download(media.get(2)));
        assertArrayEquals(AUDIO, download(media.get(1)));
        // The cover controller's string form contains the picture URL it loads.
        assertTrue(String.valueOf(result.sdvCover.getController()).contains(media.get(2)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CourseFinishDialog); // the first submission
        // The prepared voice note shows its button, and a tap plays it.
        assertTrue(Ui.waitFor(() -> result.ivPlay.getVisibility() == View.VISIBLE));
        result.ivPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.mMediaPlayer.isPlaying());
        // The button's icon is checked through the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_pause, shadowOf(result.ivPlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pictureWithoutVoiceNoteShowsNoPlayButton() throws Exception {
        loggedInLearner();
        UploadHomeWorkActivity upload = Robolectric.buildActivity(UploadHomeWorkActivity.class, uploadRoute()).setup().get();
        // Without a recording, the submit label offers to skip recording.
        assertEquals("暂不录制并提交作业", upload.tvSkip.getText().toString());

        UploadSuccessActivity result = submitAndOpenResult(upload);
        // No contentType 1 entry was stored, so there is no voice note to play.
        assertNull(media(result.dataSource).get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, result.ivPlay.getVisibility());
    }

    @Test
    public void resultScreenShowsPictureVoiceAndTimeAndRedoFollowsTheReview() throws Exception {
        long userId = loggedInLearner();
        // Submits through the repository and the Qiniu uploads, so the result screen opens on an
        // existing work without passing through the upload screen.
        submitPictureWithVoice();
        // As ChapterDetailActivity routes a submitted picture homework row.
        Intent route = new Intent(app, UploadSuccessActivity.class).putExtra("courseInfoId", COURSE_INFO)
                .putExtra("coursePackageId", PACKAGE).putExtra("sectionId", SECTION);

        UploadSuccessActivity result = Robolectric.buildActivity(UploadSuccessActivity.class, route).setup().get();
        // dataSource is filled asynchronously once the stored work loads.
        assertTrue(Ui.waitFor(() -> result.dataSource != null));
        Map<Integer, String> media = media(result.dataSource);
        assertTrue(String.valueOf(result.sdvCover.getController()).contains(media.get(2)));
        // The label is "提交于 " followed by the stored uploadTime formatted as yyyy年MM月dd日 HH:mm.
        assertEquals("提交于 " + new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(result.dataSource.getUploadTime())),
                result.tvSubmitTime.getText().toString());
        // "查看点评" opens the H5 report through /h5/main, which has no screen in this build yet: not asserted.
        // Not reviewed yet: redo opens the camera.
        result.tvRedo.performClick();
        // Before review, redo starts CameraActivity for a result.
        assertEquals(CameraActivity.class.getName(),
                shadowOf(result).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Under review: redo is refused.
        setReviewStatus(userId, 1);
        // A new screen reloads the work, which now carries reviewStatus 1.
        UploadSuccessActivity underReview = Robolectric.buildActivity(UploadSuccessActivity.class, route).setup().get();
        assertTrue(Ui.waitFor(() -> underReview.dataSource != null));
        underReview.tvRedo.performClick();
        assertEquals("导师正在点评，不能提交作业", ShadowToast.getTextOfLatestToast());
        // Null means no camera was started.
        assertNull(shadowOf(underReview).getNextStartedActivityForResult());
    }

    @Test
    public void voiceNoteStoppedBeforeTheCounterSecondTickIsRefused() throws Exception {
        loggedInLearner();
        UploadHomeWorkActivity upload = Robolectric.buildActivity(UploadHomeWorkActivity.class, uploadRoute()).setup().get();

        // The counter's first tick comes at 0 s, its second at 1 s.
        upload.ivRecord.performClick();
        // 500 ms falls between the counter's first and second ticks, so the stop tap arrives
        // before the one-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        upload.ivRecord.performClick();
        // Runs what the stop tap posted before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Still recording: no voice note to play, and submitting stays blocked.
        assertTrue(upload.isRecording);
        assertEquals(View.VISIBLE, upload.tvRecord.getVisibility());
        assertEquals(View.GONE, upload.clPlay.getVisibility());
        assertFalse(upload.tvSkip.isEnabled());
    }

    @Test
    public void refusedUploadTokenClosesTheWaitingDialogAndSaysWhy() throws Exception {
        loggedInLearner();
        UploadHomeWorkActivity upload = Robolectric.buildActivity(UploadHomeWorkActivity.class, uploadRoute()).setup().get();
        // Queued so that the first request the submit tap makes, for the upload token, is answered
        // with a 500.
        TestServer.enqueue(new MockResponse().setResponseCode(500));
        upload.tvSkip.performClick();

        // String.valueOf keeps the poll from failing on a null toast before any toast has
        // appeared.
        assertTrue(Ui.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败")));
        // On failure, the waiting dialog must already be dismissed.
        assertFalse(upload.waitingDialog.isShowing());
    }

    // ---- helpers

    /** A new learner (own homework state) enrolled in package 1 and logged in. */
    private static long loggedInLearner() throws Exception {
        long userId = TestServer.newUser(null);
        // Enrolling in package 1 gives the learner the homework section 10104 used throughout.
        TestServer.stub().mainPage.enroll(userId, PACKAGE);
        Ui.loginAs(userId);
        return userId;
    }

    /** Submits from the upload screen and opens the result screen it routes to, once loaded. */
    private static UploadSuccessActivity submitAndOpenResult(UploadHomeWorkActivity upload) {
        upload.tvSkip.performClick();
        // The success toast is awaited first, so the started result screen is already queued.
        assertTrue(Ui.waitFor(() -> "作业提交成功".equals(ShadowToast.getTextOfLatestToast())));
        UploadSuccessActivity result = Robolectric.buildActivity(UploadSuccessActivity.class,
                Ui.nextStarted(UploadSuccessActivity.class)).setup().get();
        // The result screen loads its work asynchronously.
        assertTrue(Ui.waitFor(() -> result.dataSource != null));
        return result;
    }

    /** The upload screen's route for a cropped picture, as TailorActivity opens it. */
    private Intent uploadRoute() throws Exception {
        // A fresh PNG in the cache folder, routed the way a cropped picture would be.
        File picture = new File(app.getCacheDir(), "homework.png");
        writePng(picture);
        return new Intent(app, UploadHomeWorkActivity.class).putExtra("picturePath", picture.getPath())
                .putExtra("courseInfoId", COURSE_INFO).putExtra("coursePackageId", PACKAGE).putExtra("sectionId", SECTION);
    }

    /** Submits a picture with a voice note as the upload screen does: tokens, both uploads, submit. */
    private void submitPictureWithVoice() throws Exception {
        File picture = new File(app.getCacheDir(), "work.png");
        writePng(picture);
        File audio = new File(app.getCacheDir(), "note.m4a");
        Files.write(audio.toPath(), AUDIO);
        // One token per file, used in the order the names are passed: index 0 for the picture and
        // index 1 for the audio.
        List<UploadTokenBO> tokens = Ui.await(MainPageRepository.getInstance().getUploadToken(picture.getName(), audio.getName()));
        UploadHomeworkQO qo = new UploadHomeworkQO();
        qo.setHomeworkInfoList(new ArrayList<>());
        qo.getHomeworkInfoList().add(uploaded(picture, tokens.get(0), 2));
        qo.getHomeworkInfoList().add(uploaded(audio, tokens.get(1), 1));
        qo.setCourseInfoId(COURSE_INFO);
        qo.setCoursePackageId(PACKAGE);
        qo.setCourseSectionId(SECTION);
        // The user id comes from the account service, so it is the user Ui.loginAs logged in.
        qo.setUserId(com.beltetor.finger_lib_common_base.FingerServiceFactory.getInstance().getFingerAccountServiceForKids().getUserId());
        Ui.await(MainPageRepository.getInstance().uploadHomework(qo));
    }

    private static HomeworkInfo uploaded(File file, UploadTokenBO token, int contentType) {
        AtomicReference<ResponseInfo> done = new AtomicReference<>();
        // The Qiniu UploadManager sends the file under the token's key; the completion handler
        // stores the ResponseInfo that waitFor polls for.
        new UploadManager().put(file.getPath(), token.getKey(), token.getUploadToken(), (key, info, response) -> done.set(info), null);
        assertTrue(Ui.waitFor(() -> done.get() != null));
        assertTrue(done.get().isOK());
        HomeworkInfo info = new HomeworkInfo();
        info.setContentType(contentType);
        // The stored content path is the token's bucketKey, not the local file path.
        info.setContentPath(token.getBucketKey());
        return info;
    }

    /** The stand-in keeps the review state of a work; a teacher would set it in the back office. */
    @SuppressWarnings("unchecked")
    private static void setReviewStatus(long userId, int status) throws Exception {
        MainPage mainPage = TestServer.stub().mainPage;
        // Reflection reaches MainPage's private homework map, keyed "<userId>:<sectionId>", for
        // example "42:10104"; the entry is changed while the MainPage instance is locked.
        Field homework = MainPage.class.getDeclaredField("homework");
        homework.setAccessible(true);
        synchronized (mainPage) {
            ((Map<String, JSONObject>) homework.get(mainPage)).get(userId + ":" + SECTION).put("reviewStatus", status);
        }
    }

    /** contentType → contentPath (URL) of the stored work. */
    private static Map<Integer, String> media(SubmitHomeworkInfoBO info) {
        Map<Integer, String> out = new HashMap<>();
        // If two entries share a contentType, the later one overwrites the earlier.
        for (HomeworkInfo m : info.getHomeworkInfoList()) out.put(m.getContentType(), m.getContentPath());
        return out;
    }

    private static byte[] download(String url) throws Exception {
        assertNotNull(url);
        // A plain OkHttpClient downloads the stored file directly, and the response must be 200.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    private static BufferedImage png() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Red is x*4 and green is y*5, so the corner pixel (63, 47) gets red 252 and green 235,
        // which keeps both channels within 0..255 and gives every pixel a distinct colour.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8);
        return image;
    }

    private static void writePng(File file) throws Exception {
        // Creates the parent folder if it is missing; ImageIO.write returns false when it has no
        // png writer, so the assertion catches that.
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(png(), "png", file));
    }
}
