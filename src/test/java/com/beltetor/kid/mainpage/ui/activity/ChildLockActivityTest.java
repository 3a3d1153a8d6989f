/*
 * Follows the child-lock switch from the user-centre tab. The test opens IndexPageActivity with
 * index 3, takes UserCenterFragment's view, taps the child-lock row, and builds the
 * ChildLockActivity that the tap started. After the switch is flipped, it checks the flag stored
 * in Hawk under KEY_CHILD_LOCK_STATUS, the lock screen's label, and the label in the user-centre
 * view built earlier, which has updated without being rebuilt.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.Ui;
import com.beltetor.kid.mainpage.ui.fragment.UserCenterFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildLockActivityTest {

    @Test
    public void switchIsKeptAndUserCentreFollows() {
        IndexPageActivity tabs = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexPageActivity.class).putExtra("index", 3)).setup().get();
        View userCenter = null;
        // Looked up by type among the attached fragments; if none matches, userCenter stays null
        // and the next assertion fails.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) userCenter = f.getView();
        }
        assertNotNull(Ui.find(userCenter, "儿童锁：关"));
        userCenter.findViewById(R.id.rl_child_lock).performClick();
        // The row's tap starts the lock screen asynchronously, so the test polls for a queued
        // start.
        assertTrue(Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChildLockActivity.class.getName(), route.getComponent().getClassName());
        ChildLockActivity lock = Robolectric.buildActivity(ChildLockActivity.class, route).setup().get();

        lock.findViewById(R.id.switch_lock).performClick();

        // The default false means the assertion passes only if a true value was stored by the
        // single tap.
        assertEquals(true, Hawk.get(ChildLockActivity.KEY_CHILD_LOCK_STATUS, false));
        assertTrue(Ui.waitForText(lock, "儿童锁：打开"));
        assertNotNull(Ui.find(userCenter, "儿童锁：开"));
    }
}
