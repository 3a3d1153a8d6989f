package com.beltetor.kid;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.finger.retrofit_data.FingerResult;
import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a person and as the host: wait for the app, find texts, log in. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper (the app's network callbacks land there) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return true;
                Thread.sleep(20);
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer of one of the app's own server calls, which must succeed (a test's setup step). */
    public static <T> T await(LiveData<FingerResult<T>> call) {
        AtomicReference<FingerResult<T>> result = new AtomicReference<>();
        call.observeForever(result::set);
        assertTrue("no answer", waitFor(() -> result.get() != null && (result.get().isSuccess() || result.get().isFailure())));
        assertTrue("call failed: " + result.get().getMsg(), result.get().isSuccess());
        return result.get().getRes();
    }

    /** The next activity the app starts (ARouter starts them on the Application). */
    public static Intent nextStarted() {
        assertTrue("no activity started", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity of this class; others started before it are passed over. */
    public static Intent nextStarted(Class<?> activity) {
        AtomicReference<Intent> found = new AtomicReference<>();
        assertTrue("no " + activity.getSimpleName() + " started", waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) {
                    found.set(i);
                    return true;
                }
            }
            return false;
        }));
        return found.get();
    }

    public static boolean waitForText(Activity activity, String text) {
        return waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** The visible TextView that shows exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs the app in as this user, as the login screens do after the server's answer. */
    public static void loginAs(long userId) {
        OAuth2AccessTokenBO token = new OAuth2AccessTokenBO();
        token.setUserId(userId);
        FingerServiceFactory.getInstance().getFingerAccountServiceForKids().login(token);
    }
}
