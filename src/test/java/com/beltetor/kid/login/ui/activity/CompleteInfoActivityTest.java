/*
 * Tests the profile screen that opens after a first login or from the user centre: each test makes
 * a WeChat user, opens the screen by its route with a goWhichTab index, and open asserts that the
 * nickname field reads the default WeChat nickname. Submitting or skipping is then checked against
 * the user record in TestServer.stub() and against the IndexPageActivity Intent, whose index must
 * equal goWhichTab. The avatar test passes results between activities by hand, from the profile
 * screen to CameraActivity, from CameraActivity to the capture Intent, and on to TailorActivity,
 * feeding each result back with receiveResult.
 */
package com.beltetor.kid.login.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.beltetor.kid.CameraActivity;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Before
    public void freshProcess() {
        AccountFixtures.freshProcess();
    }

    @Test
    public void submitsTheEditedProfileAndOpensTheTabItCameFrom() {
        long userId = AccountFixtures.wechatUser("t5b-profile");
        // as the user centre opens it
        CompleteInfoActivity activity = open(3, userId);

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("小画家");
        activity.findViewById(R.id.rb_girl).performClick();
        // birth month: the picker opens on this month; tap the year two above
        activity.findViewById(R.id.tv_age).performClick();
        // The wheel is tapped two rows above its centre; if the clock reads year Y and month M,
        // counted from 0 in Calendar, the field must read Y-2 年 and M+1 月.
        tap(activity.findViewById(R.id.year), -2);
        activity.findViewById(R.id.tv_finish).performClick();
        Calendar now = Calendar.getInstance();
        String birthday = (now.get(Calendar.YEAR) - 2) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(birthday, ((EditText) activity.findViewById(R.id.tv_age)).getText().toString());
        // The ability option clicked here is expected to be saved as foundationLevel 3.
        Ui.find(activity.findViewById(R.id.rg_ability), "学过1-3年").performClick();
        activity.findViewById(R.id.tv_commit).performClick();

        assertTrue(Ui.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject user = TestServer.stub().accounts.user(userId);
        assertEquals("小画家", user.getString("nickName"));
        // Choosing rb_girl is saved as gender 0.
        assertEquals(0, user.getIntValue("gender"));
        assertEquals(birthday, user.getString("birthday"));
        assertEquals(3, user.getIntValue("foundationLevel"));
        // isProfileEdited becomes 1 on submit, while the empty-nickname test shows it stays 0 when
        // the submit is refused.
        assertEquals(1, user.getIntValue("isProfileEdited"));
        assertTabsOpenedAt(3);
    }

    @Test
    public void skipMarksTheProfileDoneAndOpensTheTabs() {
        long userId = AccountFixtures.wechatUser("t5b-skip");
        // as a first login opens it
        CompleteInfoActivity activity = open(1, userId);

        activity.findViewById(R.id.tv_skip).performClick();

        assertTabsOpenedAt(1);
        // Skipping opens the tabs and sets the flag, but leaves the default nickname made at
        // WeChat login in place.
        assertTrue(Ui.waitFor(() -> TestServer.stub().accounts.user(userId).getIntValue("isProfileEdited") == 1));
        assertEquals("微信用户" + userId, TestServer.stub().accounts.user(userId).getString("nickName"));
    }

    @Test
    public void emptyNicknameIsRefused() {
        long userId = AccountFixtures.wechatUser("t5b-no-nick");
        CompleteInfoActivity activity = open(1, userId);

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("  ");
        // A nickname of only spaces counts as empty, so the toast shows, nothing is started, and
        // the record keeps its default nickname and isProfileEdited 0.
        activity.findViewById(R.id.tv_commit).performClick();

        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("微信用户" + userId, TestServer.stub().accounts.user(userId).getString("nickName"));
        assertEquals(0, TestServer.stub().accounts.user(userId).getIntValue("isProfileEdited"));
    }

    @Test
    public void newAvatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        long userId = AccountFixtures.wechatUser("t5b-avatar");
        // Camera and storage permissions are granted before the screen opens, so the photo path
        // below is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CompleteInfoActivity activity = open(1, userId);
        ShadowActivity info = shadowOf(activity);

        activity.findViewById(R.id.sdv_avatar).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        Ui.find(pick.getWindow().getDecorView(), "拍照").performClick();

        // the app's camera screen hands the system camera a file to write
        Intent toCamera = info.getNextStartedActivityForResult().intent;
        // The Intent comes from the profile screen's shadow as one started for a result, so it can
        // later be passed back to receiveResult as the request.
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the system camera takes the photo
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 400 by 300 PNG is written to the Uri the capture Intent named, before the camera
        // screen is given RESULT_OK.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // No data Intent is passed, because the photo is already at the output Uri.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // The camera screen's own result code and Intent are forwarded to the profile screen
        // against the request it started.
        info.receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // crop
        Intent toTailor = info.getNextStartedActivityForResult().intent;
        assertEquals(TailorActivity.class.getName(), toTailor.getComponent().getClassName());
        TailorActivity tailor = Robolectric.buildActivity(TailorActivity.class, toTailor).setup().get();
        assertTrue(Ui.waitForText(tailor, "上传头像"));
        Ui.find(tailor.getWindow().getDecorView(), "完成").performClick();
        assertTrue(Ui.waitFor(tailor::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(tailor).getResultCode());
        // The crop result reaches the profile screen the same way, so the commit below can upload
        // the cropped avatar.
        info.receiveResult(toTailor, Activity.RESULT_OK, shadowOf(tailor).getResultIntent());

        activity.findViewById(R.id.tv_commit).performClick();

        assertTrue(Ui.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        String avatar = TestServer.stub().accounts.user(userId).getString("avatar");
        // The stored avatar name must start with u, the user id and a dash, and a file under that
        // name must exist in the stub's storage.
        assertTrue(avatar, avatar != null && avatar.startsWith("u" + userId + "-"));
        assertTrue("uploaded file " + avatar, TestServer.stub().storage.exists(avatar));
        assertTabsOpenedAt(1);
    }

    /** Opens the screen by its route with goWhichTab, as the app does, and waits for the profile. */
    private static CompleteInfoActivity open(int goWhichTab, long userId) {
        Intent intent = AccountFixtures.route("/login/complete_info", "goWhichTab", goWhichTab);
        CompleteInfoActivity activity = Robolectric.buildActivity(CompleteInfoActivity.class, intent).setup().get();
        EditText nick = activity.findViewById(R.id.et_nick_name);
        assertTrue(Ui.waitFor(() -> ("微信用户" + userId).equals(nick.getText().toString())));
        // The ability group must already have options before any test clicks one.
        assertTrue(((RadioGroup) activity.findViewById(R.id.rg_ability)).getChildCount() > 0);
        return activity;
    }

    private static void assertTabsOpenedAt(int index) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexPageActivity.class.getName(), next.getComponent().getClassName());
        // -1 is the default, so a missing index fails the check.
        assertEquals(index, next.getIntExtra("index", -1));
    }

    /** Taps the wheel item this many steps from its centre one. */
    private static void tap(View wheel, int steps) {
        // Measured 400 px wide with no limit on height, then laid out, so getHeight is the wheel's
        // full height before any touch.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        // Five visible rows are assumed, so each row is a fifth of the height: a 500 px wheel
        // gives 100 px rows and a centre at 250, and steps -2 taps y = 250 - 200 = 50.
        float itemHeight = wheel.getHeight() / 5f; // five visible items
        float y = wheel.getHeight() / 2f + steps * itemHeight;
        long t = SystemClock.uptimeMillis();
        // x 200 is the middle of the 400 px width; the down and the up land on the same point 50
        // ms apart.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, y, 0));
    }
}
