/*
 * Drives the two homework share flows end to end under Robolectric: a rendered picture shared from
 * the upload-success screen to a WeChat chat, and the report page shared from the homework detail
 * screen to Moments. Each test first creates a signed-in user with a submitted picture homework,
 * installs the WeChat host, and builds the screen from the intent the router emits. The share
 * request is then read back through WechatHost, checked for scene and payload, and answered with a
 * result code whose toast is asserted. The setup method runs before each test so the WeChat action
 * singletons start empty.
 */
package com.beltetor.kid.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;
import com.beltetor.kid.mainpage.ui.activity.UploadSuccessActivity;
import com.beltetor.kid.wxapi.WechatHost;
import com.beltetor.music.HomeworkDetailActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a homework to WeChat, as the homework screens start it: the picture rendered from the
 * server's share info to a chat, and the report page to Moments; WeChat (played by WechatHost)
 * answers the app's WXEntryActivity and the screen tells the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    /**
     * These ids feed the user setup, the route extras and the expected report link; CHAPTER is
     * used only in that link, so it has to be the chapter the server reports for HOMEWORK_SECTION.
     */
    private static final long PACKAGE = 1L, COURSE_INFO = 11L, CHAPTER = 101L, HOMEWORK_SECTION = 10104L;

    @Before
    public void freshProcess() {
        WechatHost.freshProcess();
    }

    @Test
    public void homeworkPictureIsSharedToAWechatChat() {
        // Each test passes its own sign-in code to the helper.
        long userId = userWithPictureHomework("t10-share-picture");
        WechatHost.install();
        UploadSuccessActivity screen = Robolectric.buildActivity(UploadSuccessActivity.class, route("/main_page/uploadSuccess")).setup().get();
        // Share is only clicked once the submit time shows, which means the screen's homework data
        // has loaded.
        assertTrue(Ui.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_submit_time)).getText().length() > 0));

        screen.findViewById(R.id.tv_share).performClick();
        assertTrue(Ui.waitFor(() -> {
            // The picture dialog appears only after work on the main looper runs, so each poll
            // advances the looper clock by 100 ms before looking for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pictureDialog() != null;
        }));
        // The dialog's ImageView holds the rendered share picture; its size must match dp_414 by
        // dp_818 converted to pixels, with getDimension's float truncated by the int cast.
        Bitmap picture = ((BitmapDrawable) ((ImageView) pictureDialog().findViewById(R.id.iv_picture)).getDrawable()).getBitmap();
        int width = (int) screen.getResources().getDimension(R.dimen.dp_414);
        int height = (int) screen.getResources().getDimension(R.dimen.dp_818);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());

        pictureDialog().findViewById(R.id.tv_share_weixin).performClick();
        // Clicking the WeChat button makes the app start WeChat; the request is rebuilt from that
        // started intent's extras.
        SendMessageToWX.Req req = WechatHost.takeShareRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        byte[] sent = ((WXImageObject) req.message.mediaObject).imageData;
        // Decoding the sent bytes and checking the full size shows that the whole picture went
        // out, not a scaled-down copy.
        Bitmap received = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(width, received.getWidth());
        assertEquals(height, received.getHeight());

        // The answer reaches WXEntryActivity, and the toast checked next is the app's message for
        // ERR_OK.
        WechatHost.answerShare(req, BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkReportPageIsSharedToMoments() {
        long userId = userWithPictureHomework("t10-share-page");
        WechatHost.install();
        // This screen gets its extras from a different route path than the upload-success screen.
        HomeworkDetailActivity screen = Robolectric.buildActivity(HomeworkDetailActivity.class, route("/main_page/uploadSuccess2")).setup().get();
        assertTrue(Ui.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_submit_time)).getText().length() > 0));

        screen.findViewById(R.id.tv_share).performClick();
        assertTrue(Ui.waitFor(() -> shareSheet() != null));
        // tv_share_friend picks the Moments scene, so the request below must carry
        // WXSceneTimeline.
        shareSheet().findViewById(R.id.tv_share_friend).performClick();

        SendMessageToWX.Req req = WechatHost.takeShareRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // Example: with chapter 101 and a user id of 7, the expected link is the H5 base plus
        // "user/shareReport?chapterId=101&userId=7".
        assertEquals(TuoApplication.currentH5Server + "user/shareReport?chapterId=" + CHAPTER + "&userId=" + userId,
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("我画了一道彩虹", req.message.title);
        // Only the presence of a thumbnail is checked, not its content.
        assertNotNull(req.message.thumbData);

        // A cancel answer must produce the app's cancel toast, so the two tests cover both result
        // branches.
        WechatHost.answerShare(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    private static Dialog shareSheet() {
        // Only the most recent dialog is checked, and it counts only if it is showing and contains
        // the Moments button; otherwise null is returned, so the method can serve as a wait
        // condition.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_share_friend) != null ? d : null;
    }

    private static Dialog pictureDialog() {
        // The same check as shareSheet, but the dialog is recognised by its picture view.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.iv_picture) != null ? d : null;
    }

    /** A new user (WeChat sign-in with this code) in the trial package, with a picture handed in for its homework. */
    private static long userWithPictureHomework(String code) {
        AuthResultBO auth = Ui.await(LoginRepository.getInstance().loginByWeiXin(code));
        // The access token from the WeChat sign-in is handed to the account service, so the app's
        // later requests run as this user.
        FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(auth.getAccessToken());
        TestServer.stub().mainPage.enroll(auth.getUserId(), PACKAGE);
        HomeworkInfo picture = new HomeworkInfo();
        picture.setContentType(2);
        // The homework item points at an image already on the test server, so no file is uploaded
        // here.
        picture.setContentPath("/media/mp_chapter1.png");
        UploadHomeworkQO qo = new UploadHomeworkQO();
        qo.setCourseInfoId(COURSE_INFO);
        qo.setCoursePackageId(PACKAGE);
        qo.setCourseSectionId(HOMEWORK_SECTION);
        qo.setUserId(auth.getUserId());
        qo.setHomeworkInfoList(Collections.singletonList(picture));
        // Awaited so the screens find a submitted homework when they load.
        Ui.await(MainPageRepository.getInstance().uploadHomework(qo));
        return auth.getUserId();
    }

    private static Intent route(String path) {
        // The router is asked to navigate with the three ids; the started intent it records is
        // taken back, so buildActivity receives exactly the router's component and extras.
        FingerServiceFactory.getInstance().getFingerRouterService().build(path)
                .withLong("courseInfoId", COURSE_INFO).withLong("coursePackageId", PACKAGE)
                .withLong("sectionId", HOMEWORK_SECTION).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early when the router started nothing for this path.
        assertNotNull(intent);
        return intent;
    }

}
