package com.beltetor.kid;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.finger_lib_common_base.FingerServiceFactory;
import com.beltetor.finger_lib_common_base.account.bo.OAuth2AccessTokenBO;

import java.util.concurrent.Callable;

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
