/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers: a tab
 * strip with one title view per adapter item in a horizontal row (equal widths in adjust mode,
 * otherwise natural widths that scroll sideways) and the adapter's indicator drawn behind them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    private int selected;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastScroll;
    /** How selected each title was last shown, 0 to 1; NaN before the first dispatch. */
    private float[] shown = new float[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /** true: titles share the width equally and do not scroll. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        // This stub rebuilds at once; in the library this only sets the flag, which is read when
        // the navigator is attached to its MagicIndicator, so there it must come before
        // setNavigator.
        build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // This stub builds here even when the navigator is not attached to a MagicIndicator; the
        // library builds on attach and rebuilds here only if it is already built.
        build();
    }

    private void build() {
        removeAllViews();
        titleContainer = null;
        scrollView = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout strip = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(context, i);
            // Every title gets weight 1 in adjust mode in this stub; the library takes the weight
            // from the adapter's getTitleWeight, which defaults to 1.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            strip.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        strip.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        shown = new float[count];
        Arrays.fill(shown, Float.NaN);
        selected = Math.max(0, Math.min(selected, count - 1));
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        settle();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View child = titleContainer.getChildAt(i);
                bounds.add(new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
        }
        if (changed) {
            scrollToSelected();
        }
    }

    /**
     * The scroll view does not follow the drag in this stub; only scrollToSelected moves it, on
     * selection and on layout, while the library by default scrolls the strip along with the page
     * offset.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        float now = position + positionOffset;
        boolean leftToRight = now >= lastScroll;
        lastScroll = now;
        for (int i = 0; i < shown.length; i++) {
            float fraction = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            show(i, fraction, leftToRight);
        }
    }

    public void onPageSelected(int position) {
        if (titleContainer == null) {
            selected = position;
            return;
        }
        int count = shown.length;
        if (position < 0 || position >= count) {
            return;
        }
        int old = selected;
        selected = position;
        if (old != position) {
            if (old < count) {
                title(old).onDeselected(old, count);
            }
            title(position).onSelected(position, count);
        }
        // While the pager scrolls, onPageScrolled moves the titles; when it rests, jump there now.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            settle();
        }
        scrollToSelected();
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE && titleContainer != null) {
            settle();
        }
    }

    /** Shows the selected title fully selected, the others not, and the indicator under it. */
    private void settle() {
        boolean leftToRight = selected >= lastScroll;
        lastScroll = selected;
        for (int i = 0; i < shown.length; i++) {
            show(i, i == selected ? 1f : 0f, leftToRight);
        }
        if (indicator != null) {
            indicator.onPageScrolled(selected, 0f, 0);
        }
    }

    private void show(int index, float fraction, boolean leftToRight) {
        float before = shown[index];
        if (before == fraction) {
            return;
        }
        shown[index] = fraction;
        boolean entering = Float.isNaN(before) ? fraction == 1f : fraction > before;
        if (entering) {
            title(index).onEnter(index, shown.length, fraction, leftToRight);
        } else {
            title(index).onLeave(index, shown.length, 1f - fraction, leftToRight);
        }
    }

    private void scrollToSelected() {
        if (scrollView == null || selected >= titleContainer.getChildCount()) {
            return;
        }
        View child = titleContainer.getChildAt(selected);
        int target = child.getLeft() + child.getWidth() / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }
}
