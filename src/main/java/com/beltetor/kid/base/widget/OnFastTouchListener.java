/*
 * Rate-limits touch callbacks: onTouch forwards to onNormalTouch only if at least
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded touch. Both fields are static, so
 * the delay and the last time are shared by every instance.
 */
package com.beltetor.kid.base.widget;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnFastTouchListener implements View.OnTouchListener {
    // 两次点击按钮之间的点击间隔默认不能少于1000毫秒
    private static int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public OnFastTouchListener() {
    }

    public OnFastTouchListener(int minClickDelayTime) {
        MIN_CLICK_DELAY_TIME = minClickDelayTime;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onNormalTouch(v, event);
        }

        return false;
    }

    public abstract void onNormalTouch(View v, MotionEvent event);
}
