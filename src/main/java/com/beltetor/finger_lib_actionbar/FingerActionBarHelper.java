/*
 * Replaces the content of an AppCompatActivity's support action bar with a custom view that fills
 * it. One path builds a FingerActionBar with a title, makes its left image finish the activity,
 * installs it, and keeps it in a static field for getFingerActionBar. A detach listener clears
 * that field when the bar leaves its window. The View overload installs any caller view the same
 * way without storing it. Both need getSupportActionBar to be non-null and the installed view's
 * parent to be a Toolbar, since they cast that parent.
 */
package com.beltetor.finger_lib_actionbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class FingerActionBarHelper {

    public static FingerActionBar init(final AppCompatActivity activity) {
        // Uses an empty title.
        return init(activity, "");
    }

    public static FingerActionBar init(final AppCompatActivity activity, String title) {
        // The static field keeps only the most recently created bar until it leaves its window, so
        // getFingerActionBar returns that one across activities.
        fingerActionBar = new FingerActionBar(activity);
        // The title is set before the bar is installed.
        fingerActionBar.setCenterText(title);
        fingerActionBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The identity check keeps an older bar that detaches late from clearing a newer
                // one that has replaced it.
                if (fingerActionBar == v) {
                    fingerActionBar = null;
                }
            }
        });
        // The custom view fills the action bar both ways and is centred.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ActionBar originActionbar = activity.getSupportActionBar();
        // After this call the bar is placed inside the action bar, and the Toolbar casts below
        // rely on that.
        originActionbar.setCustomView(fingerActionBar, lp);
        originActionbar.setDisplayShowCustomEnabled(true);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, so home
        // and title are already off, and the calls after it repeat that.
        originActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        originActionbar.setDisplayShowCustomEnabled(true);
        originActionbar.setDisplayShowHomeEnabled(false);
        originActionbar.setDisplayShowTitleEnabled(false);
        // Zero elevation removes the action bar's shadow.
        originActionbar.setElevation(0);
        ((Toolbar) fingerActionBar.getParent()).setPadding(0,0,0,0);
        ((Toolbar) fingerActionBar.getParent()).setContentInsetsAbsolute(0,0);
        // The left image acts as a back button. The listener holds the activity so it can finish
        // it.
        fingerActionBar.setLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return fingerActionBar;
    }

    /**
     * This overload does not touch the static field, so getFingerActionBar keeps returning any bar
     * set up earlier.
     */
    public static void init(final AppCompatActivity activity, View customActionBar) {
        ActionBar originActionbar = activity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        originActionbar.setCustomView(customActionBar, lp);
        originActionbar.setDisplayShowCustomEnabled(true);
        originActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        originActionbar.setDisplayShowCustomEnabled(true);
        originActionbar.setDisplayShowHomeEnabled(false);
        originActionbar.setDisplayShowTitleEnabled(false);
        originActionbar.setElevation(0);
        ((Toolbar) customActionBar.getParent()).setPadding(0,0,0,0);
        ((Toolbar) customActionBar.getParent()).setContentInsetsAbsolute(0,0);
    }

    /**
     * Returns null before the first init call and after the tracked bar detaches from its window.
     */
    public static FingerActionBar getFingerActionBar() {
        return fingerActionBar;
    }

    /**
     * One field is shared by every activity, so a later init overwrites it.
     */
    private static FingerActionBar fingerActionBar;
}
