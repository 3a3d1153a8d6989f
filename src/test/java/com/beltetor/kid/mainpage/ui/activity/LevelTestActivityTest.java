package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.beltetor.kid.R;
import com.beltetor.kid.TestServer;
import com.beltetor.kid.TestWebViewActivity;
import com.beltetor.kid.Ui;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelTestActivityTest {

    /**
     * The phone as okdownload needs it: its provider (from its AAR manifest; Robolectric installs
     * none) gives it its context, and storage has free space (Robolectric reports none).
     */
    @Before
    public void phoneWithDownloadProviderAndFreeSpace() {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.beltetor.kid.com.liulishuo.okdownload");
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
    }

    @Test
    public void startDownloadsExamAndOpensItsPage() throws Exception {
        Ui.loginAs(newUser());
        LevelTestActivity activity = Robolectric.buildActivity(LevelTestActivity.class).setup().get();
        assertTrue(Ui.waitFor(() -> activity.examInfo != null));

        activity.findViewById(R.id.iv_start).performClick();

        assertTrue(Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TestWebViewActivity.class.getName(), test.getComponent().getClassName());
        File page = new File(activity.getExternalFilesDir(null), "LevelTest_1/index.html");
        assertEquals(Uri.fromFile(page).toString(), test.getStringExtra("testWebView"));
        assertTrue(page.isFile());
    }

    private static long newUser() throws Exception {
        Accounts accounts = TestServer.stub().accounts;
        Method newUser = Accounts.class.getDeclaredMethod("newUser", String.class, String.class);
        newUser.setAccessible(true);
        synchronized (accounts) {
            return ((JSONObject) newUser.invoke(accounts, null, "wx-" + UUID.randomUUID())).getLong("userId");
        }
    }
}
