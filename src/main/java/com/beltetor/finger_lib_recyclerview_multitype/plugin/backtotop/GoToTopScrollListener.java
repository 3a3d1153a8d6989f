/*
 * A RecyclerView scroll listener that adds up vertical scroll in the scrollY of a View never added
 * to a layout. It shows a back-to-top view once that total passes the list height times a ratio
 * while scrolling down, and hides it below that mark while scrolling up. On the first scroll
 * callback it fixes the threshold and sets the button's click, which returns to position 0
 * smoothly or at once depending on distance.
 */
package com.beltetor.finger_lib_recyclerview_multitype.plugin.backtotop;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 根据滚动距离控制回到顶部按钮的显示与隐藏
 */

public class GoToTopScrollListener extends RecyclerView.OnScrollListener {
    private float THRESHOLD_RATIO = 1.1f;
    private View fabGotoTop;
    private View emptyView;
    private int thresholdValue = 0;
    private int smoothThresholdValue = 0;

    public GoToTopScrollListener(Context context, View fabGotoTop, @Nullable float rate) {
        this.fabGotoTop = fabGotoTop;
        // Each listener keeps its own ratio.
        this.THRESHOLD_RATIO = rate;
        // Used only as a counter: scrollBy adds each dy and getScrollY reads the running total.
        emptyView = new View(context);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 用一个不可见的 View 累计纵向滚动距离
        emptyView.scrollBy(0, dy);
        final int recyclerViewHeight = recyclerView.getMeasuredHeight();
        final int scrollY = emptyView.getScrollY();

        // Computed on the first callback, when the list has been measured; with ratio 1.1 and an
        // 800px list the threshold is 880 and the smooth limit 1760. If the product truncates to
        // 0, this block runs again on every scroll.
        if (thresholdValue == 0) {
            thresholdValue = (int) (recyclerViewHeight * THRESHOLD_RATIO);
            smoothThresholdValue = thresholdValue * 2;

            fabGotoTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int scrollY = emptyView.getScrollY();

                    // Shorter distances animate back, and the smooth scroll's own onScrolled calls
                    // bring the total down. A jump doesn't report that distance through dy, so the
                    // counter is cleared by hand.
                    if (scrollY < smoothThresholdValue) {
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        recyclerView.scrollToPosition(0);
                        clearScrollYData();
                    }
                }
            });
        }
        // Showing needs downward motion and hiding needs upward motion, so a total exactly equal
        // to the threshold changes neither.
        if (scrollY > thresholdValue && dy > 0) {
            if (fabGotoTop.getVisibility() != View.VISIBLE)
                fabGotoTop.setVisibility(View.VISIBLE);
        }

        if (scrollY < thresholdValue && dy < 0) {
            if (fabGotoTop.getVisibility() == View.VISIBLE)
                fabGotoTop.setVisibility(View.GONE);
        }
    }

    public void clearScrollYData() {
        // Scrolling by the negated total brings scrollY back to 0, so counting restarts from the
        // top.
        emptyView.scrollBy(0, -emptyView.getScrollY());
        fabGotoTop.setVisibility(View.GONE);
    }
}
