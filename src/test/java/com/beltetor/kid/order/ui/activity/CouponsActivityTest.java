/*
 * Drives the coupon screen under Robolectric: each test logs in a newly created user, navigates
 * the router path /my/coupon, takes the intent the router queued on the application shadow and
 * builds CouponsExpireActivity from it. The first test checks the valid list, scrolls to its last
 * row and follows that row's link to a second CouponsExpireActivity started with isExpired true,
 * which shows the other coupons. The second test taps a row's use button and checks that the main
 * tabs are requested at index 1. Every screen change follows the same order: trigger navigation,
 * take the next started intent, then set up the activity from it.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.bo.AuthResultBO;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons (/my/coupon, as the user centre opens it): the valid ones, the expired ones, "立即使用". */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @Test
    public void validCouponsAreListedWithAMoreRowThatOpensTheExpiredOnes() {
        freshUser();
        CouponsExpireActivity valid = open(route());
        assertTrue(Ui.waitForText(valid, "新人专享券"));
        assertNotNull(Ui.find(valid.recyclerView, "满199减30"));
        assertNull(Ui.find(valid.recyclerView, "限时体验券"));

        // Only attached children are searched by row(), so scrolling to the last adapter position
        // is what makes the final row exist as a child view.
        valid.recyclerView.scrollToPosition(valid.recyclerView.getAdapter().getItemCount() - 1);
        // The layout pass after the scroll runs only when the main looper is idled, which this
        // waitFor does before each check.
        assertTrue(waitFor(() -> Ui.find(valid.recyclerView, "查看已过期优惠券") != null));
        row(valid.recyclerView, "查看已过期优惠券").performClick();

        // The click only records the intent on the application shadow; nothing is started until
        // open() builds it.
        Intent more = nextStarted();
        assertTrue(more.getBooleanExtra("isExpired", false));
        CouponsExpireActivity expired = open(more);
        assertTrue(Ui.waitForText(expired, "限时体验券"));
        assertNotNull(Ui.find(expired.recyclerView, "开学季满299减60"));
        assertNotNull(Ui.find(expired.recyclerView, "已过期"));
        assertNull(Ui.find(expired.recyclerView, "新人专享券"));
    }

    @Test
    public void useNowOpensTheMainTabsAtTheCourses() {
        freshUser();
        CouponsExpireActivity valid = open(route());
        assertTrue(Ui.waitForText(valid, "新人专享券"));

        Ui.find(row(valid.recyclerView, "新人专享券"), "立即使用").performClick();

        Intent tabs = nextStarted();
        assertEquals(IndexPageActivity.class.getName(), tabs.getComponent().getClassName());
        // With 0 as the default, a missing extra fails this check rather than passing by accident.
        assertEquals(1, tabs.getIntExtra("index", 0));
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user of the stand-in (a first WeChat login), logged in: the coupons are its own. */
    private static void freshUser() {
        // The nanoTime suffix gives each call a different WeChat code, so each test gets a user
        // whose coupons no earlier test has used.
        LiveData<FingerResult<AuthResultBO>> login = LoginRepository.getInstance().loginByWeiXin("order-" + System.nanoTime());
        List<FingerResult<AuthResultBO>> seen = new ArrayList<>();
        // Every emitted result is kept, and the wait below reads only the latest one, so earlier
        // non-success results are allowed.
        login.observeForever(seen::add);
        assertTrue(Ui.waitFor(() -> !seen.isEmpty() && seen.get(seen.size() - 1).isSuccess()));
        Ui.loginAs(seen.get(seen.size() - 1).getRes().getUserId());
    }

    /** Opens /my/coupon as the user centre does. */
    private static Intent route() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/my/coupon").navigation();
        return nextStarted();
    }

    private static CouponsExpireActivity open(Intent intent) {
        // Checking the component first gives a plain failure when the router picked another
        // screen, instead of building the wrong activity.
        assertEquals(CouponsExpireActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CouponsExpireActivity.class, intent).setup().get();
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it found; each
        // getNextStartedActivity call takes the next queued intent, so repeated calls do not
        // return the same one.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        return Ui.waitFor(() -> {
            // Each check moves the main looper clock on by 100 ms, so posted and delayed tasks run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are searched and the first matching row wins; a row scrolled
            // out of view ends in the AssertionError.
            if (Ui.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
