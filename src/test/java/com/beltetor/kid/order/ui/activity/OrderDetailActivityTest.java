/*
 * Checks the order detail screen for orders that each test creates itself: a new user logs in, an
 * order is submitted through OrderRepository with the coupon the confirm screen would pre-select,
 * and /order/order_detail is navigated with that order's code. The screen is built from the queued
 * intent and tracked in screens, which the @After method destroys. The tests then read texts from
 * the screen's RecyclerView, tap a row's buttons, and answer the latest dialog or read the latest
 * toast and clipboard. Waits idle the main looper in 100 ms steps, so the screen's posted work
 * runs between checks.
 */
package com.beltetor.kid.order.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.kid.R;
import com.beltetor.kid.Ui;
import com.beltetor.kid.login.repository.LoginRepository;
import com.beltetor.kid.order.bo.UserCouponBO;
import com.beltetor.kid.order.repository.OrderRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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

/** Order detail (/order/order_detail): overview, amounts, address and deliveries, close, delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /** The screens a test started: destroyed after it, so none stays on the app's event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void destroyScreens() {
        // Runs after each test, failed ones included, so screens from a failed test are destroyed
        // too.
        for (ActivityController<?> screen : screens) screen.destroy();
    }

    @Test
    public void pendingOrderWithACouponShowsItsOverviewAndAmounts() {
        long userId = freshUser();
        // The order code is needed later, because the detail must show it as one of its texts.
        String code = order(userId, 1002L);

        OrderDetailActivity detail = open(code);

        assertTrue(Ui.waitForText(detail, "订单待支付"));
        for (String shown : new String[]{"启蒙美术课 · 小小画家", "季度课（24节）", "去支付",
                "¥199.00", "¥50.00", "¥149.00", code}) {
            // The three amounts are price, discount and what is left to pay: ¥199.00 − ¥50.00 =
            // ¥149.00.
            assertNotNull(shown, Ui.find(detail.recyclerView, shown));
        }
    }

    @Test
    public void paidShippingOrderShowsAddressAndDeliveryWhoseNumberCopies() {
        long userId = freshUser();
        String code = order(userId, 1003L);  // the coupon covers it: paid at once, and it ships

        OrderDetailActivity detail = open(code);

        assertTrue(Ui.waitForText(detail, "订单已完成"));
        assertNotNull(Ui.find(detail.recyclerView, "王小明家长"));
        // The delivery row may be below the first layout, and row() searches only attached
        // children.
        detail.recyclerView.scrollToPosition(detail.recyclerView.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> Ui.find(detail.recyclerView, "顺丰速运") != null));
        View delivery = row(detail.recyclerView, "顺丰速运");
        // The copy icon writes the express number to the clipboard, which is read back from the
        // application's service below.
        delivery.findViewById(R.id.iv_copy).performClick();
        assertEquals("快递单号已复制", ShadowToast.getTextOfLatestToast());
        String expressNo = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        // Only the prefix is checked, so the test does not depend on the generated number.
        assertTrue(expressNo.startsWith("SF"));
    }

    @Test
    public void closingFromTheDetailShowsTheOrderClosed() {
        long userId = freshUser();
        OrderDetailActivity detail = open(order(userId, 2001L));
        assertTrue(Ui.waitForText(detail, "订单待支付"));

        // The close button sits on the status row, so that row is found by its status text first.
        row(detail.recyclerView, "订单待支付").findViewById(R.id.tv_close_order).performClick();
        confirm("确认关闭");

        // The closed status appears only after the close call returns and the list is redrawn,
        // hence the wait.
        assertTrue(waitFor(() -> Ui.find(detail.recyclerView, "订单已关闭") != null));
        assertNotNull(Ui.find(detail.recyclerView, "删除订单"));
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingFromTheDetailEndsTheScreen() {
        long userId = freshUser();
        String code = order(userId, 2001L);
        // Closing through the repository before opening makes the screen load already closed, with
        // its delete button shown.
        Ui.await(OrderRepository.getInstance().closeOrder(code));
        OrderDetailActivity detail = open(code);
        assertTrue(Ui.waitForText(detail, "订单已关闭"));

        Ui.find(detail.recyclerView, "删除订单").performClick();
        confirm("确认删除");

        // Passing means the screen called finish after the delete succeeded; waitFor keeps idling
        // until then.
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new user of the stand-in (a first WeChat login), logged in: orders and coupons are its own. */
    private static long freshUser() {
        // Each call uses a new WeChat code, so a new user id comes back and no order from another
        // test shows.
        long userId = Ui.await(LoginRepository.getInstance().loginByWeiXin("order-" + System.nanoTime())).getUserId();
        Ui.loginAs(userId);
        return userId;
    }

    /** Submits an Alipay order for the SKU with the coupon the confirm screen pre-selects, as that screen does. */
    private static String order(long userId, long skuId) {
        UserCouponBO chosen = null;
        // If more than one coupon is marked selected, the last one in the list is used; with none
        // marked, chosen stays null and the order is submitted without a coupon.
        for (UserCouponBO coupon : Ui.await(OrderRepository.getInstance().getOrderInfo(skuId, userId)).getCoupons()) {
            if (coupon.isSelected()) chosen = coupon;
        }
        // The list holds only this SKU; the returned trade order code is what the detail route and
        // the close call take.
        return Ui.await(OrderRepository.getInstance().submitOrder(Collections.singletonList(skuId), 2, chosen)).getTradeOrderCode();
    }

    /** Opens /order/order_detail as an order row does. */
    private OrderDetailActivity open(String code) {
        // The code is passed as a Serializable extra named tradeOrderCode, the key the detail
        // screen is opened with.
        FingerServiceFactory.getInstance().getFingerRouterService().build("/order/order_detail")
                .withSerializable("tradeOrderCode", code).navigation();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null));
        // setup() runs the activity through create, start and resume, so its first load has been
        // asked for before the test reads it.
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class, next[0]).setup();
        // Tracking the controller lets destroyScreens end this screen after the test.
        screens.add(screen);
        return screen.get();
    }

    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, so a confirm must follow the tap that opened it.
        Ui.find(dialog.getWindow().getDecorView(), button).performClick();
    }

    private static boolean waitFor(Callable<Boolean> condition) {
        return Ui.waitFor(() -> {
            // Each check moves the main looper clock by 100 ms before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // First matching attached child wins; an off-screen row is not found.
            if (Ui.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
