/*
 * Stand-in for Android-PickerView (outside code not served here), written from the app's callers:
 * collects the picker's settings and builds a TimePickerView. See TimePickerView for the views
 * it looks up in a custom layout.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView.Options o = new TimePickerView.Options();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o.context = context;
        o.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        o.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        o.start = start;
        o.end = end;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        o.layoutRes = layoutRes;
        o.customListener = customListener;
        return this;
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        o.type = type;
        return this;
    }

    /** Accepted and ignored: each item always carries its label ("2015年", "3月"). */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        o.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float m) {
        o.lineSpacing = m;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        o.visibleCount = count;
        return this;
    }

    /** Size in sp. */
    public TimePickerBuilder setContentTextSize(int size) {
        o.textSize = size;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        o.colorCenter = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        o.colorOut = color;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType type) {
        o.dividerType = type;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        o.dividerColor = color;
        return this;
    }

    /** The picker is shown over this view group (normally the activity's content). */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        o.decorView = decorView;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
