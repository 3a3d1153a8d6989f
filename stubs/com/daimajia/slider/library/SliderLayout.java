/*
 * Stand-in for AndroidImageSlider (outside code not served here; the served release lacks
 * setPageMargin(int,int,int) and setDisableSwipeRecycle), written from the app's callers: a
 * ViewPager of BaseSliderView pages that can wrap around (swipe recycle, on by default) and turn
 * pages by itself every few seconds (auto cycle, on by default; paused while the user drags).
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    private static final long CYCLE_DELAY_MS = 4000;
    /** Copies of the page list the adapter repeats when wrapping around. */
    private static final int LOOP_COPIES = 1000;

    private final ViewPager pager;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private boolean cycling = true;
    private boolean recycle = true;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            if (sliders.size() > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = itemFor(0);
                }
                pager.setCurrentItem(next, true);
            }
            schedule();
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(turnPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && cycling) {
                    schedule();
                }
            }
        });
        addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slider) {
        int current = getCurrentPosition();
        sliders.add(slider);
        refresh(Math.max(0, current));
    }

    public void removeAllSliders() {
        sliders.clear();
        refresh(0);
    }

    public void startAutoCycle() {
        cycling = true;
        schedule();
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(turnPage);
    }

    /** true: the last page is the end, no swiping on to the first. */
    public void setDisableSwipeRecycle(boolean disable) {
        if (recycle == !disable) {
            return;
        }
        int current = Math.max(0, getCurrentPosition());
        recycle = !disable;
        refresh(current);
    }

    /** Gap between pages, and the padding that lets the neighbouring pages show on each side. */
    public void setPageMargin(int marginPixels, int leftPadding, int rightPadding) {
        pager.setPageMargin(marginPixels);
        pager.setPadding(leftPadding, pager.getPaddingTop(), rightPadding, pager.getPaddingBottom());
        pager.setClipToPadding(false);
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    /** Index of the shown slider, -1 when there is none. */
    public int getCurrentPosition() {
        return sliders.isEmpty() ? -1 : pager.getCurrentItem() % sliders.size();
    }

    /** Shows the slider at this index; an index outside the sliders is ignored. */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < sliders.size()) {
            pager.setCurrentItem(itemFor(position), false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private void schedule() {
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, CYCLE_DELAY_MS);
    }

    private boolean looping() {
        return recycle && sliders.size() > 1;
    }

    /** Adapter item showing slider {@code position}; mid-range when looping so both ways can wrap. */
    private int itemFor(int position) {
        if (!looping()) {
            return position;
        }
        int n = sliders.size();
        return LOOP_COPIES / 2 * n + position;
    }

    private void refresh(int position) {
        adapter.notifyDataSetChanged();
        if (!sliders.isEmpty()) {
            pager.setCurrentItem(itemFor(Math.min(position, sliders.size() - 1)), false);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setPosition(sliders.size(), Math.max(0, getCurrentPosition()));
        }
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? sliders.size() * LOOP_COPIES : sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position % sliders.size()).getPageView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
