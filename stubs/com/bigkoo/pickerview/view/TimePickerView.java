/*
 * Stand-in for Android-PickerView (outside code not served here), written from the app's callers:
 * a date picker driving one WheelView per field enabled by setType (year, month, day, hour,
 * minute, second), limited to the range dates. show() lays a dimmed overlay over the decor view
 * (setDecorView) with the picker at its bottom; a tap on the dimmed part dismisses it.
 * returnData() hands the chosen Date to the listener.
 *
 * The custom layout (setLayoutRes) must hold a "timepicker" ViewGroup with a WheelView for each
 * enabled field, ids "year", "month", "day", "hour", "min", "second", looked up by
 * getResources().getIdentifier(name, "id", context.getPackageName()).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {

    /** Settings filled by TimePickerBuilder. */
    public static class Options {
        public Context context;
        public OnTimeSelectListener listener;
        public Calendar date, start, end;
        public int layoutRes;
        public CustomListener customListener;
        public boolean[] type = {true, true, true, false, false, false};
        public boolean cyclic;
        public float lineSpacing = 1.6f;
        public int visibleCount = 5;
        public int textSize = 18;
        public int colorCenter = 0xff2a2a2a, colorOut = 0xffa8a8a8, dividerColor = 0xffd5d5d5;
        public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
        public ViewGroup decorView;
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] ID_NAMES = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Options o;
    private final Calendar start, end;
    private final int[] values = new int[6];
    private final int[] mins = new int[6];
    private final WheelView[] wheels = new WheelView[6];
    private final FrameLayout overlay;
    private final View content;

    public TimePickerView(Options options) {
        o = options;
        Context ctx = o.context;
        start = copy(o.start);
        end = copy(o.end);
        if (end.before(start)) end.setTimeInMillis(start.getTimeInMillis());

        overlay = new FrameLayout(ctx);
        overlay.setBackgroundColor(0x66000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        content = LayoutInflater.from(ctx).inflate(o.layoutRes, overlay, false);
        int boxId = ctx.getResources().getIdentifier("timepicker", "id", ctx.getPackageName());
        ViewGroup wheelParent = (ViewGroup) content.findViewById(boxId);
        if (o.customListener != null) o.customListener.customLayout(content);
        content.setClickable(true); // taps on the picker must not reach the dimmed overlay
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        ViewGroup.LayoutParams given = content.getLayoutParams();
        if (given != null) lp.height = given.height;
        overlay.addView(content, lp);

        for (int i = 0; i < 6; i++) {
            if (!enabled(i)) continue;
            int id = ctx.getResources().getIdentifier(ID_NAMES[i], "id", ctx.getPackageName());
            WheelView w = (WheelView) wheelParent.findViewById(id);
            w.setTextSize(o.textSize);
            w.setTextColorCenter(o.colorCenter);
            w.setTextColorOut(o.colorOut);
            w.setDividerColor(o.dividerColor);
            w.setDividerType(o.dividerType);
            w.setLineSpacingMultiplier(o.lineSpacing);
            w.setItemsVisibleCount(o.visibleCount);
            w.setCyclic(o.cyclic);
            final int field = i;
            w.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    values[field] = mins[field] + index;
                    refresh();
                }
            });
            wheels[i] = w;
        }
        setDate(o.date);
    }

    /** Moves the wheels to this date (clamped to the range); null means now. */
    public void setDate(Calendar date) {
        Calendar c = date == null ? Calendar.getInstance() : date;
        if (c.before(start)) c = start;
        if (c.after(end)) c = end;
        for (int i = 0; i < 6; i++) values[i] = c.get(FIELDS[i]);
        refresh();
    }

    public void show() {
        if (overlay.getParent() != null) return;
        o.decorView.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
    }

    public void dismiss() {
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    /** Calls the OnTimeSelectListener with the wheels' date. */
    public void returnData() {
        if (o.listener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        o.listener.onTimeSelect(c.getTime(), content);
    }

    private boolean enabled(int i) {
        return o.type != null && i < o.type.length && o.type[i];
    }

    /** Clamps each field into what the range and the fields above it allow, and refills wheels. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        Calendar t = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            t.clear();
            t.set(values[0], i > 1 ? values[1] : 0, 1);
            int min = atStart ? start.get(FIELDS[i]) : t.getActualMinimum(FIELDS[i]);
            int max = atEnd ? end.get(FIELDS[i]) : t.getActualMaximum(FIELDS[i]);
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart &= values[i] == start.get(FIELDS[i]);
            atEnd &= values[i] == end.get(FIELDS[i]);
            mins[i] = min;
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) items.add((i == 1 ? v + 1 : v) + LABELS[i]);
            wheels[i].setItems(items);
            wheels[i].setCurrentItem(values[i] - min);
        }
    }

    /** A copy of c, so later changes to the caller's Calendar do not move the range. */
    private static Calendar copy(Calendar c) {
        Calendar r = Calendar.getInstance();
        r.setTimeInMillis(c.getTimeInMillis());
        return r;
    }
}
