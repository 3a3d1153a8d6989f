/*
 * Checks the award records screen: it logs in a fixed user id, navigates /order/gamble, builds
 * GambleResultActivity from the intent the router queued, and idles the main looper in 100 ms
 * steps until the first page's rows appear. It then checks that the topmost row holds the named
 * award and a time text of four digits, 年, two digits, 月, two digits, 日, then a space and hh:mm.
 * Finally it keeps idling until the list shows its end-of-list text, which the screen shows once
 * the next page comes back empty.
 */
package com.beltetor.kid.order.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lottery award records (/order/gamble, as the user centre opens it). */
@RunWith(RobolectricTestRunner.class)
public class GambleResultActivityTest {

    @Test
    public void listsTheUsersAwardsNewestFirstWithTheirTime() {
        Ui.loginAs(10001L);
        FingerServiceFactory.getInstance().getFingerRouterService().build("/order/gamble").navigation();
        Intent[] next = new Intent[1];
        assertTrue(Ui.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        GambleResultActivity awards = Robolectric.buildActivity(GambleResultActivity.class, next[0]).setup().get();

        assertTrue(Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Ui.find(awards.recyclerView, "卡通水杯") != null;
        }));
        assertNotNull(Ui.find(awards.recyclerView, "彩色黏土套装"));
        // Child 0 is the topmost attached row, so with newest-first ordering it holds the latest
        // award.
        String time = ((TextView) awards.recyclerView.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString();
        // The actual text is the assertion message, so a mismatch shows what was rendered;
        // single-digit parts without zero padding fail the pattern.
        assertTrue(time, time.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));
        assertNotNull(Ui.find(awards.recyclerView.getChildAt(0), "卡通水杯"));
        // The empty second page ends the list.
        assertTrue(Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Ui.find(awards.recyclerView, "没有更多了") != null;
        }));
    }
}
