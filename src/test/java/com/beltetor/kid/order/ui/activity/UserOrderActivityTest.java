/*
 * Checks the orders screen and its tabs. Each test logs in a new user, submits an order for SKU
 * 2001 with no coupon (¥199.00), then navigates /my/order/list and builds UserOrderActivity from
 * the queued intent. Rows are looked up in one tab's fragment RecyclerView, waiting with the main
 * looper idled in 100 ms steps until they appear. Payment goes through the pay-way dialog and the
 * throttled pay button, with PayTask.answerPaidForTests choosing what billing answers; close and
 * delete go through a confirm dialog. The @After method resets billing to unpaid and destroys
 * every screen still in screens.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.order.repository.OrderRepository;
import com.beltetor.library.utils.ClickUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (/my/order/list): the tabs' lists, paying a pending order, close, delete, the detail. */
@RunWith(RobolectricTestRunner.class)
public class UserOrderActivityTest {
    /**
     * Positions in the screen's fragmentList; index 2 is not used here.
     */
    private static final int ALL = 0, PENDING = 1, CLOSED = 3;
    /** The screens a test started: destroyed after it, so none stays on the app's event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void billingAnswersUnpaidAgainAndScreensClose() {
        // Billing's answer lasts past the test, so it is put back to unpaid before destroying
        // screens.
        PayTask.answerPaidForTests(false);
        for (ActivityController<?> screen : screens) screen.destroy();
    }

    @Test
    public void pendingOrderPaidFromTheListThatTheServerSeesUnpaidOpensTheFailedScreen() {
        PayTask.answerPaidForTests(true);
        freshUser();
        String code = pendingOrder();
        UserOrderActivity orders = openOrders();
        // Waits until the pending tab has loaded the order's row.
        View row = row(orders, PENDING, "去支付");

        // On a pending row this button opens the pay-way dialog; on a closed row it deletes.
        row.findViewById(R.id.tv_pay_status).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        // The WeChat label carries the full price, because pendingOrder uses no coupon.
        assertNotNull(Ui.find(payWay.getWindow().getDecorView(), "微信支付 ¥199.00"));
        payWay.findViewById(R.id.ll_ali_pay).performClick();
        // The pay button is throttled, so click() clears the last-tap time first.
        click(payWay.findViewById(R.id.tv_pay));

        Intent next = nextStarted();
        assertEquals(PayFailActivity.class.getName(), next.getComponent().getClassName());
        // The failed screen gets the same trade order code, and pay way 2 for Alipay.
        assertEquals(code, next.getStringExtra("tradeOrderCode"));
        assertEquals(2, next.getIntExtra("payWay", 0));
    }

    @Test
    public void leavingTheOrdersWhileAPaymentIsCheckedSkipsTheCheck() {
        // Billing answers paid, so the app goes on to check the order's status.
        PayTask.answerPaidForTests(true);
        freshUser();
        pendingOrder();
        UserOrderActivity orders = openOrders();
        row(orders, PENDING, "去支付").findViewById(R.id.tv_pay_status).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        payWay.findViewById(R.id.ll_ali_pay).performClick();
        click(payWay.findViewById(R.id.tv_pay));
        // The waiting dialog shows the status check has begun before the screen is left.
        assertTrue(waitFor(() -> Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请稍候...") != null));

        // remove(0) takes the orders screen out of screens, so the @After method does not destroy
        // it a second time.
        screens.remove(0).pause().stop().destroy();
        // Three seconds covers the status check's wait; if the check still ran, a result screen
        // would be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // null means no screen was started after the orders screen was gone.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void closingAPendingOrderMovesItToTheClosedTab() {
        freshUser();
        pendingOrder();
        UserOrderActivity orders = openOrders();

        row(orders, PENDING, "去支付").findViewById(R.id.tv_close_order).performClick();
        confirm("确认关闭");

        // The closed tab's row is waited for, so this passes once that tab reloads.
        assertNotNull(row(orders, CLOSED, "删除订单"));
        // The pending tab must also drop the row, not only the closed tab gain it.
        assertTrue(waitFor(() -> Ui.find(page(orders, PENDING), "去支付") == null));
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAClosedOrderRemovesItFromTheList() {
        freshUser();
        String code = pendingOrder();
        // Closing through the repository before opening makes every tab load the order as closed.
        Ui.await(OrderRepository.getInstance().closeOrder(code));
        UserOrderActivity orders = openOrders();

        // The all tab also lists closed orders.
        assertNotNull(row(orders, ALL, "已关闭"));
        row(orders, CLOSED, "删除订单").findViewById(R.id.tv_pay_status).performClick();
        confirm("确认删除");

        // Both tabs must lose the closed row before this passes.
        assertTrue(waitFor(() -> Ui.find(page(orders, ALL), "已关闭") == null
                && Ui.find(page(orders, CLOSED), "已关闭") == null));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnOrderOpensItsDetail() {
        freshUser();
        String code = pendingOrder();
        UserOrderActivity orders = openOrders();

        // The course name is the row's text, and tapping the row itself opens the detail.
        row(orders, ALL, "音乐启蒙 · 节奏小达人").performClick();

        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("tradeOrderCode"));
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user of the stand-in (a first WeChat login), logged in: orders are its own. */
    private static void freshUser() {
        // A new WeChat code per call gives a user with no earlier orders.
        Ui.loginAs(Ui.await(LoginRepository.getInstance().loginByWeiXin("order-" + System.nanoTime())).getUserId());
    }

    /** A pending Alipay order for the music course (¥199.00), submitted as the confirm screen does. */
    private static String pendingOrder() {
        // No coupon is passed, so the order stays pending at ¥199.00 and the pay-way dialog shows
        // that full price.
        return Ui.await(OrderRepository.getInstance().submitOrder(Collections.singletonList(2001L), 2, null)).getTradeOrderCode();
    }

    /** Opens /my/order/list as the user centre does. */
    private UserOrderActivity openOrders() {
        FingerServiceFactory.getInstance().getFingerRouterService().build("/my/order/list").navigation();
        ActivityController<UserOrderActivity> screen = Robolectric.buildActivity(UserOrderActivity.class, nextStarted()).setup();
        screens.add(screen);
        return screen.get();
    }

    private static View page(UserOrderActivity orders, int tab) {
        // Returns the tab fragment's root view; it is null if the fragment has no view yet.
        return orders.fragmentList.get(tab).getView();
    }

    /** The row of this tab's list that shows the text, once the list has it. */
    private static View row(UserOrderActivity orders, int tab, String text) {
        // The list is looked up by id inside the tab's own view, so each tab is searched
        // separately.
        RecyclerView list = page(orders, tab).findViewById(R.id.recycleview);
        View[] found = new View[1];
        assertTrue("no row shows " + text, waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The scan repeats on every check, and if several rows match, the last one wins.
                if (Ui.find(list.getChildAt(i), text) != null) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, so this must follow the tap that opened the confirm.
        Ui.find(dialog.getWindow().getDecorView(), button).performClick();
    }

    /** Runs the main looper with the clock moving (the status check waits 3 s) until a screen is started. */
    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each check takes the next queued intent, so an intent is returned only once.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        return Ui.waitFor(() -> {
            // Each check moves the main looper clock by 100 ms, so delayed work such as the 3 s
            // status check can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** A tap on a throttled button: its last-tap time is shared by the whole run, so clear it first. */
    private static void click(View button) {
        try {
            // Read by reflection because the field is not public.
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // null is the target for the static field; 0 puts the last tap far in the past so this
            // tap is not dropped.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        button.performClick();
    }
}
