/*
 * Checks the order confirm screen reached through /order/sign with a skuId query. Each test logs
 * in a new user, opens the screen from the routed intent and waits for the coupon count, then
 * drives the pay channel rows and the throttled pay button. PayTask.answerPaidForTests chooses
 * what billing answers: the @After method sets it back to unpaid and destroys every screen the
 * test built, so neither leaks into the next test. Coupon choice goes through
 * startActivityForResult, with the result handed back by hand. Screen changes are read as the next
 * intent queued on the application shadow while the main looper is idled in 100 ms steps.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.library.utils.ClickUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm an order (/order/sign): coupons, the coupon chooser, the pay channel, submit and pay. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /** The screens a test started: destroyed after it, so none stays on the app's event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void billingAnswersUnpaidAgainAndScreensClose() {
        // The billing answer outlives the test, so it goes back to unpaid before the next one
        // runs.
        PayTask.answerPaidForTests(false);
        for (ActivityController<?> screen : screens) screen.destroy();
    }

    @Test
    public void couponCoveringThePriceIsPaidAtOnceAndOpensTheSuccessScreen() {
        freshUser();
        SignUpActivity signUp = open("/order/sign?skuId=1003");
        // The coupon count appears once order info has loaded, so the price below is read after
        // that.
        assertTrue(Ui.waitForText(signUp, "1张可用"));
        // The pre-selected coupon covers the whole price, leaving ¥0.00 to pay.
        assertEquals("¥0.00", signUp.tvFinalPriceBottom.getText().toString());

        // Without this tap the pay button tries WeChat, as the last test shows.
        signUp.llAliPay.performClick();
        click(signUp.tvPay);

        Intent next = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("coursePackageId", 0));
        // The confirm screen finishes as it opens the success screen.
        assertTrue(signUp.isFinishing());
        // The success intent is built like any other screen, so its title is checked too.
        assertTrue(Ui.waitForText(start(PaySuccessActivity.class, next), "购买成功"));
    }

    @Test
    public void alipayPaymentTheServerSeesUnpaidOpensTheFailedScreenAndStaysPending() {
        // Billing reports the payment as made, while the order itself stays unpaid, which sends
        // the screen to the failed page.
        PayTask.answerPaidForTests(true);
        freshUser();
        SignUpActivity signUp = open("/order/sign?skuId=1002");
        assertTrue(Ui.waitForText(signUp, "2张可用"));

        signUp.llAliPay.performClick();
        click(signUp.tvPay);

        Intent next = nextStarted();
        assertEquals(PayFailActivity.class.getName(), next.getComponent().getClassName());
        // 2 matches the Alipay row tapped above.
        assertEquals(2, next.getIntExtra("payWay", 0));
        assertTrue(Ui.waitForText(start(PayFailActivity.class, next), "支付未完成"));

        FingerServiceFactory.getInstance().getFingerRouterService().build("/my/order/list").navigation();
        UserOrderActivity orders = start(UserOrderActivity.class, nextStarted());
        // Index 1 of the orders screen's tab fragments is the pending tab.
        View pending = orders.fragmentList.get(1).getView();
        assertTrue(waitFor(() -> Ui.find(pending, "去支付") != null));
        // ¥199.00 minus the pre-selected ¥50.00 coupon leaves the ¥149.00 pending.
        assertNotNull(Ui.find(pending, "¥149.00"));
    }

    @Test
    public void chosenCouponComesBackFromTheChooserAndSetsThePrice() {
        freshUser();
        SignUpActivity signUp = open("/order/sign?skuId=1002");
        // The pre-selected coupon's discount shows before the chooser is used.
        assertTrue(Ui.waitForText(signUp, "-¥50.00"));

        signUp.rlCoupons.performClick();
        // The chooser is started for a result, so it is read from the activity shadow's for-result
        // queue, not the application's.
        ShadowActivity.IntentForResult choose = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(ChooseCouponsActivity.class.getName(), choose.intent.getComponent().getClassName());
        ChooseCouponsActivity chooser = start(ChooseCouponsActivity.class, choose.intent);
        assertTrue(Ui.waitForText(chooser, "满199减30"));
        row(chooser.recyclerView, "满199减30").performClick();
        assertTrue(chooser.isFinishing());

        // Screens built separately are not linked, so the chooser's result code and intent are
        // passed back to onActivityResult by hand.
        shadowOf(signUp).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("-¥30.00", signUp.tvCouponsVale.getText().toString());
        // With the ¥30.00 coupon the price becomes ¥199.00 − ¥30.00 = ¥169.00.
        assertEquals("¥169.00", signUp.tvFinalPriceBottom.getText().toString());
    }

    @Test
    public void weChatChosenWithoutWeChatInstalledGivesItsToast() {
        freshUser();
        SignUpActivity signUp = open("/order/sign?skuId=1002");
        assertTrue(Ui.waitForText(signUp, "2张可用"));

        // No channel row is tapped first, so the pay button tries WeChat.
        click(signUp.tvPay);

        // Robolectric reports no WeChat app as installed, so the screen stops at this toast.
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user of the stand-in (a first WeChat login), logged in: orders and coupons are its own. */
    private static long freshUser() {
        long userId = Ui.await(LoginRepository.getInstance().loginByWeiXin("order-" + System.nanoTime())).getUserId();
        Ui.loginAs(userId);
        return userId;
    }

    /** Opens a route URI as a goods page or the server's routeUrl does, and starts the screen it routes to. */
    private SignUpActivity open(String uri) {
        // A parsed Uri keeps the skuId query with the route.
        FingerServiceFactory.getInstance().getFingerRouterService().build(Uri.parse(uri)).navigation();
        return start(SignUpActivity.class, nextStarted());
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        // Tracked so the @After method destroys this screen even if the test fails.
        screens.add(screen);
        return screen.get();
    }

    /** Runs the main looper with the clock moving (the status check waits 3 s) until a screen is started. */
    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The idling in waitFor lets the 3 s delay pass in 100 ms steps until the intent is
        // queued.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        return Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** A tap on a throttled button: its last-tap time is shared by the whole run, so clear it first. */
    private static void click(View button) {
        try {
            // The field is read by reflection because it is not public.
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // null is the target because the field is static; 0 puts the last tap far in the past,
            // so this tap is not dropped as too soon.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once rather than letting the tap be
            // silently throttled.
            throw new IllegalStateException(e);
        }
        button.performClick();
    }

    private static View row(RecyclerView list, String text) {
        // First matching attached child wins; throws if none is attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
