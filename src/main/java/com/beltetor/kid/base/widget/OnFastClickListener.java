/*
 * Click listener that drops taps coming too soon after the last accepted one, through
 * ClickUtils.isFastClick. Its timestamp is shared by every caller, so a tap on any button counts.
 */
package com.beltetor.kid.base.widget;

import android.view.View;

import com.beltetor.library.utils.ClickUtils;

public abstract class OnFastClickListener implements View.OnClickListener {
    // 默认间隔500毫秒，与ClickUtils.isFastClick()相同
    private int minClickDelayTime = 500;

    public OnFastClickListener() {
    }

    public OnFastClickListener(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick(minClickDelayTime)) {
            onNormalClick(v);
        }
    }

    public abstract void onNormalClick(View v);
}
