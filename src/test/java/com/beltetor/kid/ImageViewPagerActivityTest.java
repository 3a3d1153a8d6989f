/*
 * A Robolectric test opens the picture pager through the router with two picture URLs from
 * TestServer and moves to the second page. It long-presses the picture to save it after granting
 * storage permission, then taps it to close the screen. touch produces real gesture timing by
 * idling the main looper between the down and up events. findZoomable walks the view tree
 * depth-first to reach the zoomable picture view.
 */
package com.beltetor.kid;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.beltetor.kid.config.RouterConfig;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.daimajia.slider.library.SliderLayout;
import com.example.finger_lib_image_view_pager.fresco.zoomable.ZoomableDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewPagerActivityTest {

    @Test
    public void pagesThroughPicturesSavesOnLongPressAndClosesOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(
                TestServer.url() + "/media/mp_banner1.png", TestServer.url() + "/media/mp_banner2.png"));
        // The screen is started through the router, not a hand-built intent, so the route path and
        // the picturePathList extra are exercised too; no activity starts it, so the intent is
        // read from the application's shadow.
        FingerServiceFactory.getInstance().getFingerRouterService().build(RouterConfig.ImagePager.ROUTER_PATH)
                .withSerializable("picturePathList", pictures).navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewPagerActivity activity = Robolectric.buildActivity(ImageViewPagerActivity.class, intent).setup().get();
        // Runs the main-thread work the screen posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        SliderLayout slider = activity.findViewById(R.id.slider);
        assertEquals(0, slider.getCurrentPosition());
        slider.setCurrentPosition(1);
        assertEquals(1, slider.getCurrentPosition());
        // The depth-first walk returns the first zoomable view in child order.
        ZoomableDraweeView page = findZoomable(slider);
        assertNotNull(page);

        // long press → the sheet → "保存至手机" asks for the storage permission, the person grants it
        touch(page, ViewConfiguration.getLongPressTimeout() + 100);
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存至手机").performClick();
        // Under Robolectric the permission request is only recorded, so the test gives both the
        // grant and the result callback by hand, using the recorded request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Saving finishes asynchronously, so the test waits for the success toast rather than
        // checking at once.
        assertTrue(Ui.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // The .jpg filter ignores other files in the app's external Pictures folder; exactly one
        // saved picture must be there.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a tap closes the pager
        assertFalse(activity.isFinishing());
        // A hold of 0 makes a short tap, and touch then waits past the double-tap timeout so the
        // tap is confirmed as a single tap.
        touch(page, 0);
        assertTrue(activity.isFinishing());
    }

    /** Presses the view's centre, holds it for holdMs, lets go and lets the gesture settle. */
    private static void touch(View view, long holdMs) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up share the same downTime, so the detector sees them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the main looper's clock forward by holdMs; once that passes the long-press
        // timeout, the detector fires a long press while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // GestureDetector holds back onSingleTapConfirmed in case a second tap follows, so idling
        // past the double-tap timeout lets it deliver the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static ZoomableDraweeView findZoomable(View view) {
        if (view instanceof ZoomableDraweeView) return (ZoomableDraweeView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ZoomableDraweeView found = findZoomable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null when no view in this subtree is a ZoomableDraweeView.
        return null;
    }
}
