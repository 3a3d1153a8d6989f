/*
 * Checks AddTeacherActivity for a user enrolled in course package 1. The screen shows the
 * teacher's name and account loaded from TestServer, copies the account to the clipboard when it
 * is tapped, and saves the QR image to the app's Pictures folder before offering to jump to the
 * messaging app. The open helper creates the user, enrolls them, logs them in and only then builds
 * the activity, because the screen loads its data for the logged-in user at setup.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher card of the trial course (package 1): 王老师, WeChat kid_teacher_wang. */
@RunWith(RobolectricTestRunner.class)
public class AddTeacherActivityTest {

    @Test
    public void showsTeacherFromServerAndCopiesAccount() throws Exception {
        AddTeacherActivity activity = open();

        // waitForText polls, because the card arrives asynchronously from TestServer.
        assertTrue(Ui.waitForText(activity, "王老师"));
        assertTrue(Ui.waitForText(activity, "kid_teacher_wang"));
        activity.findViewById(R.id.tv_wechat_code).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kid_teacher_wang", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesQrWithStoragePermissionAndOffersWeChat() throws Exception {
        // Granted before the screen is built, so the save tap writes the file at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddTeacherActivity activity = open();
        assertTrue(Ui.waitForText(activity, "kid_teacher_wang"));

        activity.findViewById(R.id.tv_save).performClick();

        // Exactly one file, since Robolectric gives each test fresh app storage and the tap saved
        // a single picture.
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.find(offer.getWindow().getDecorView(), "是否跳转至微信"));
        Ui.find(offer.getWindow().getDecorView(), "跳转").performClick();
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());   // no WeChat on this phone
    }

    private static AddTeacherActivity open() throws Exception {
        // A fresh user id; enrolling in package 1 and logging in must come before setup so the
        // screen's first request finds a teacher.
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, 1L);
        Ui.loginAs(userId);
        // The coursePackageId extra selects whose teacher is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTeacherActivity.class).putExtra("coursePackageId", 1L);
        return Robolectric.buildActivity(AddTeacherActivity.class, intent).setup().get();
    }
}
