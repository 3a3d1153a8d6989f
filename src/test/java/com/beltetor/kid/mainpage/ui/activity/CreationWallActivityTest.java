/*
 * Checks CreationWallActivity for a user who has handed in chapter 1's homework of package 2. The
 * work's title and today's date header appear, its row carries the tv_new badge, and a tap opens
 * TestWebViewActivity on the H5 report for chapter 201. The helper creates and enrolls the user,
 * logs them in, and submits one picture through MainPageRepository.uploadHomework. It waits for a
 * successful result before the screen is built, so the wall has a work to list.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.TuoApplication;
import com.beltetor.kid.Ui;
import com.beltetor.kid.TestWebViewActivity;
import com.beltetor.kid.mainpage.bo.SubmitHomeworkResult;
import com.beltetor.kid.mainpage.qo.HomeworkInfo;
import com.beltetor.kid.mainpage.qo.UploadHomeworkQO;
import com.beltetor.kid.mainpage.repository.MainPageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationWallActivityTest {

    @Test
    public void showsSubmittedWorksAndTapOpensReport() throws Exception {
        long userId = userWithHomework();
        CreationWallActivity activity = Robolectric.buildActivity(CreationWallActivity.class).setup().get();

        assertTrue(Ui.waitForText(activity, "画一道彩虹"));
        // The header is today's date in the yyyy年MM月dd日 pattern between "- " and " -", because the
        // work was submitted moments earlier.
        assertTrue(Ui.waitForText(activity, "- " + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + " -"));
        View work = Ui.find(activity.getWindow().getDecorView(), "画一道彩虹");
        while (!(work.getParent() instanceof RecyclerView)) work = (View) work.getParent();
        assertEquals(View.VISIBLE, work.findViewById(R.id.tv_new).getVisibility());

        work.performClick();

        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report URL is currentH5Server plus "user/report?chapterId=201", where 201 is the
        // course chapter of the submitted section.
        assertEquals(TuoApplication.currentH5Server + "user/report?chapterId=201", report.getStringExtra("url"));
    }

    /** A logged-in user of the system course who handed in the homework of chapter 1 (section 20104). */
    private static long userWithHomework() throws Exception {
        long userId = TestServer.newUser(null);
        TestServer.stub().mainPage.enroll(userId, 2L);
        Ui.loginAs(userId);
        HomeworkInfo picture = new HomeworkInfo();
        // contentType 2 marks a picture entry.
        picture.setContentType(2);
        picture.setContentPath("/media/mp_homework.png");
        UploadHomeworkQO qo = new UploadHomeworkQO();
        qo.setUserId(userId);
        qo.setCoursePackageId(2L);
        qo.setCourseInfoId(12L);
        qo.setCourseSectionId(20104L);
        qo.setHomeworkInfoList(Collections.singletonList(picture));
        LiveData<FingerResult<SubmitHomeworkResult>> submit = MainPageRepository.getInstance().uploadHomework(qo);
        // A one-element array lets the lambda store the latest result.
        FingerResult<?>[] last = new FingerResult<?>[1];
        submit.observeForever(r -> last[0] = r);
        // Polls until a successful result arrives; any other outcome leaves the assertion false.
        assertTrue(Ui.waitFor(() -> last[0] != null && last[0].isSuccess()));
        return userId;
    }
}
