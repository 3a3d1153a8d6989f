/*
 * Checks the two pay result screens. The success test registers a receiver on the app's event bus
 * before building PaySuccessActivity from the route URI, then checks the event it got, the value
 * stored in Hawk, the teacher's WeChat id and its copy to the clipboard, and that finishing
 * requests the main tabs at index 2. The failed test submits an order that is paid at submit,
 * opens /order/payFial with its code and pay way 2, and taps retry: the recheck finds the order
 * paid, so the success screen is started and the failed screen finishes. A new user per test keeps
 * orders separate.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.mainpage.ui.activity.IndexPageActivity;
import com.beltetor.kid.order.event.PaySuccessEvent;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.library.utils.EventBusUtil;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay result screens: success (/pay/done/course) and failed (/order/payFial). */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void successScreenAnnouncesThePackageShowsTheTeacherAndFinishesToTheMainTabs() {
        long userId = freshUser();
        PaySuccessEvents events = new PaySuccessEvents();
        // Registered before the activity is built, so an event posted while it starts is received;
        // the finally block unregisters it even when an assertion fails.
        EventBusUtil.register(events);
        try {
            PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
                    route("/pay/done/course?coursePackageId=1&userId=" + userId + "&source=payOrder")).setup().get();

            // Exactly one event, carrying the package id 1 given in the URI's coursePackageId.
            assertEquals(Collections.singletonList(1L), events.packages);
            // The key is LAST_POSITION followed by the user id, e.g. user 42 gives
            // LAST_POSITION42, and it must hold the package id 1.
            assertEquals(Long.valueOf(1L), Hawk.get("LAST_POSITION" + userId));
            // The title is present right after setup, so it is read without waiting.
            assertNotNull(Ui.find(success.getWindow().getDecorView(), "购买成功"));
            // The teacher's id arrives after setup, so this read waits for the text to appear.
            assertTrue(Ui.waitForText(success, "kid_teacher_wang"));

            success.tvWechatCode.performClick();
            assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
            assertEquals("kid_teacher_wang", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                    .getPrimaryClip().getItemAt(0).getText().toString());

            success.tvFinish.performClick();
            // Read from the activity's own shadow and without waiting, so the finish tap must
            // start the tabs synchronously.
            Intent tabs = shadowOf(success).getNextStartedActivity();
            assertEquals(IndexPageActivity.class.getName(), tabs.getComponent().getClassName());
            // Index 2 here, whereas the coupon screen's use button asks for index 1.
            assertEquals(2, tabs.getIntExtra("index", 0));
        } finally {
            EventBusUtil.unRegister(events);
        }
    }

    @Test
    public void failedScreenRechecksAndOpensTheSuccessScreenOnceTheOrderIsPaid() {
        freshUser();
        // The trial SKU costs nothing, so the stand-in has it paid at submit.
        String code = Ui.await(OrderRepository.getInstance().submitOrder(Collections.singletonList(1001L), 2, null)).getTradeOrderCode();
        // The code goes as a String extra here and the pay way as an int, unlike the Serializable
        // code the detail route takes.
        FingerServiceFactory.getInstance().getFingerRouterService().build("/order/payFial")
                .withString("tradeOrderCode", code).withInt("payWay", 2).navigation();
        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, nextStarted()).setup().get();
        assertNotNull(Ui.find(failed.getWindow().getDecorView(), "支付未完成"));

        // Retry asks for the order's status again; because the order is already paid, the success
        // screen is started.
        failed.tvRetry.performClick();

        Intent next = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The package id comes from the paid order, with 0 as the default so a missing extra
        // fails.
        assertEquals(1L, next.getLongExtra("coursePackageId", 0));
        assertTrue(failed.isFinishing());
    }

    /** Receives what the app posts on its event bus, as the study tabs do. */
    public static class PaySuccessEvents {
        /**
         * Package ids in the order the events reached onEvent.
         */
        final List<Long> packages = new ArrayList<>();

        public void onEvent(PaySuccessEvent event) {
            packages.add(event.getCoursePackageId());
        }
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user of the stand-in (a first WeChat login), logged in: orders are its own. */
    private static long freshUser() {
        long userId = Ui.await(LoginRepository.getInstance().loginByWeiXin("order-" + System.nanoTime())).getUserId();
        Ui.loginAs(userId);
        return userId;
    }

    /** The screen a route URI (as the server's routeUrl gives it) starts. */
    private static Intent route(String uri) {
        // Built from a parsed Uri, so the query string travels with the route.
        FingerServiceFactory.getInstance().getFingerRouterService().build(Uri.parse(uri)).navigation();
        return nextStarted();
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each call takes the next queued intent from the application shadow, so each started
        // screen is returned once.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        return Ui.waitFor(() -> {
            // Each check moves the main looper clock by 100 ms, letting delayed work run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
