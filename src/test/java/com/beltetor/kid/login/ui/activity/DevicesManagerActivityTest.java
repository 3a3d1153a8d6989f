/*
 * Robolectric test of the device manager screen, opened through its route after AccountFixtures
 * logs one WeChat account in from three device ids in turn. Rows are read by forcing a measure and
 * layout of the RecyclerView. The test checks that exactly one row carries the self marker and
 * that this row's remove control is disabled. It then removes another device and checks that both
 * the title count and the row count fall from 3 to 2, with one row still marked.
 */
package com.beltetor.kid.login.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevicesManagerActivityTest {

    @Before
    public void freshProcess() {
        AccountFixtures.freshProcess();
    }

    @Test
    public void listMarksThisDeviceAndRemovesAnother() {
        // the same WeChat account logged in on two other devices, then on this one
        AccountFixtures.deviceId("t5b-old-phone");
        AccountFixtures.wechatUser("t5b-devices");
        AccountFixtures.deviceId("t5b-old-pad");
        AccountFixtures.wechatUser("t5b-devices");
        // The device id set last is current when the screen opens, and the test expects its row to
        // be the one marked as self.
        AccountFixtures.deviceId("t5b-this-device");
        AccountFixtures.wechatUser("t5b-devices");

        Intent intent = AccountFixtures.route("/login/devices_manager", null, 0);
        DevicesManagerActivity activity = Robolectric.buildActivity(DevicesManagerActivity.class, intent).setup().get();
        // The title must show all three logins before rows are read.
        assertTrue(Ui.waitForText(activity, "设备一览（3/5)"));
        RecyclerView list = activity.findViewById(R.id.recycleview);
        assertTrue(Ui.waitFor(() -> rows(list).size() == 3));

        View self = null;
        View other = null;
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_self).getVisibility() == View.VISIBLE) {
                // A second row showing the self marker fails here, so at most one row may be
                // marked.
                assertFalse(self != null);
                self = row;
            } else {
                other = row;
            }
        }
        // If no row was marked, self is still null and this line throws rather than failing the
        // assertion.
        assertFalse("this device may not be removed", self.findViewById(R.id.tv_remove).isEnabled());

        // other is the last unmarked row seen; either unmarked row is a device other than this
        // one.
        other.findViewById(R.id.tv_remove).performClick();
        assertTrue(Ui.waitForText(activity, "设备一览（2/5)"));
        assertTrue(Ui.waitFor(() -> rows(list).size() == 2));
        int marked = 0;
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_self).getVisibility() == View.VISIBLE) marked++;
        }
        assertEquals(1, marked);
    }

    /**
     * Forces a measure at exactly 1080 wide and at most 1920 high, then a layout, so the
     * RecyclerView has bound its rows as children; only rows laid out within that height are
     * returned.
     */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
