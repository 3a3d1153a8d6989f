/*
 * Opens AboutActivity, waits for the version line it renders, then taps the upgrade check and
 * drains the main looper, asserting only that the screen has not started finishing.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.os.Looper;

import com.beltetor.kid.R;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndChecksForUpgrade() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertTrue(Ui.waitForText(activity, "当前应用版本：V1.0"));
        activity.findViewById(R.id.tv_check).performClick();   // Bugly answers as it does with no network
        // Runs whatever the click posted, so the finishing check sees the state after the upgrade
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
