/*
 * Robolectric tests of the chapter cards on the study tab, one scenario per enrolment state. The
 * cases are an open package, a package locked until a teacher is added, a package past its
 * validity, and the add-teacher card and button. studyTabOf logs the user in before building the
 * tabs at index 1 so the first load sees the session. card waits for a text and climbs to the
 * RecyclerView row that holds it. Some tests dismiss a dialog that may appear on load first, so
 * that ShadowDialog.getLatestDialog afterwards points at the dialog the tap opened.
 * enrolledDaysAgo back-dates an enrolment in the server's private map by reflection.
 */
package com.beltetor.kid.mainpage.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.activity.AddTeacherActivity;
import com.beltetor.kid.mainpage.ui.activity.ChapterDetailActivity;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.mainpage.ui.widget.CourseLockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter cards of a package in the study tab and what a tap on them does. */
@RunWith(RobolectricTestRunner.class)
public class StudyCourseFragmentTest {
    /**
     * Title of a package's first chapter. The open, locked and expired tests all tap the card with
     * this text.
     */
    private static final String CHAPTER_1 = "第1课 彩虹的颜色";

    @Test
    public void openChapterOpensChapterDetailAndLaterChapterWaitsForItsDay() throws Exception {
        IndexPageActivity activity = studyTabOf(enrolledUser(2L));

        assertTrue(Ui.waitForText(activity, "未开课"));   // chapter 2 of the system course unlocks tomorrow
        card(activity, CHAPTER_1).performClick();

        Intent next = Ui.nextStarted();
        assertEquals(ChapterDetailActivity.class.getName(), next.getComponent().getClassName());
        // Zero is the default for a missing extra, so a missing id fails instead of passing by
        // accident.
        assertEquals(2L, next.getLongExtra("coursePackageId", 0));
        assertEquals(201L, next.getLongExtra("courseChapterId", 0));
    }

    @Test
    public void lockedPackageShowsLockDialog() throws Exception {
        IndexPageActivity activity = studyTabOf(enrolledUser(1L));   // the trial course waits for its teacher
        assertTrue(Ui.waitForText(activity, CHAPTER_1));
        Dialog first = ShadowDialog.getLatestDialog();   // the study tab's one-time lock notice
        if (first != null) first.dismiss();

        card(activity, CHAPTER_1).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CourseLockDialog);
        // This check makes sure the tap opened a new dialog rather than leaving the earlier notice
        // as the latest one.
        assertNotSame(first, dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(Ui.find(dialog.getWindow().getDecorView(), "kid_teacher_wang"));
    }

    @Test
    public void expiredPackageOffersPurchaseOnFindCourseTab() throws Exception {
        long userId = enrolledUser(2L);
        enrolledDaysAgo(userId, 2L, 400);   // the system course is valid for 365 days
        IndexPageActivity activity = studyTabOf(userId);
        // The 400-day-old enrolment must be reflected as this label before the card is tapped.
        assertTrue(Ui.waitForText(activity, "已过期"));

        card(activity, CHAPTER_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.find(dialog.getWindow().getDecorView(), "立即购买").performClick();

        // Buying switches the tabs to page 0 in the same activity.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // peek does not consume the intent, and null here means the purchase path started no
        // activity.
        assertNull(peek());
    }

    @Test
    public void addTeacherCardOpensAddTeacher() throws Exception {
        IndexPageActivity activity = studyTabOf(enrolledUser(1L));
        assertTrue(Ui.waitForText(activity, "添加班主任老师"));
        Dialog first = ShadowDialog.getLatestDialog();
        if (first != null) first.dismiss();

        card(activity, "添加班主任老师").performClick();

        Intent next = Ui.nextStarted();
        assertEquals(AddTeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("coursePackageId", 0));
    }

    @Test
    public void addTeacherButtonSavesQrAndOffersWeChat() throws Exception {
        // The permission is granted before the tabs are built, so saving the QR image does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IndexPageActivity activity = studyTabOf(enrolledUser(1L));
        assertTrue(Ui.waitForText(activity, "添加班主任老师"));
        Dialog first = ShadowDialog.getLatestDialog();
        if (first != null) first.dismiss();

        View card = card(activity, "添加班主任老师");
        card.findViewById(R.id.tv_add_teacher).performClick();

        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The wait ends only when the latest dialog differs from the dismissed notice and shows
        // the WeChat prompt, so the save has finished by the time the next checks run.
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() != null
                && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否跳转至微信") != null));
        // list() must find at least one file in the app's external pictures directory.
        assertTrue(pictures.list().length > 0);
        assertEquals("图片复制成功\n正在跳转微信!", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static IndexPageActivity studyTabOf(long userId) {
        Ui.loginAs(userId);
        // Extra "index" 1 selects the study tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 1);
        return Robolectric.buildActivity(IndexPageActivity.class, intent).setup().get();
    }

    private static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The chapter card showing this text. */
    private static View card(IndexPageActivity activity, String text) {
        assertTrue(Ui.waitForText(activity, text));
        // The lookup starts from the decor view, so it searches the whole window and not just one
        // fragment.
        View v = Ui.find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** A new user of the stand-in, enrolled in the package. */
    private static long enrolledUser(long packageId) throws Exception {
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, packageId);
        return userId;
    }

    @SuppressWarnings("unchecked")
    private static void enrolledDaysAgo(long userId, long packageId, int days) throws Exception {
        MainPage mainPage = TestServer.stub().mainPage;
        // Maps user id to a map from package id to enrolment time in epoch milliseconds.
        // get(userId) must return a map, so call this only after the user is enrolled.
        Field f = MainPage.class.getDeclaredField("enrolments");
        f.setAccessible(true);
        // The 24L makes the product long. For 400 days it is 400 × 86 400 000 = 34 560 000 000 ms,
        // which would overflow an int.
        synchronized (mainPage) {
            ((Map<Long, Map<Long, Long>>) f.get(mainPage)).get(userId).put(packageId, System.currentTimeMillis() - days * 24L * 3600 * 1000);
        }
    }
}
