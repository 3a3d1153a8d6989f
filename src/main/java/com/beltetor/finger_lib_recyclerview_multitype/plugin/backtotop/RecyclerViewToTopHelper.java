/*
 * Builds a GoToTopScrollListener from the list's own context and attaches it, so the given button
 * shows and hides as the list scrolls.
 */
package com.beltetor.finger_lib_recyclerview_multitype.plugin.backtotop;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 回到列表第一个元素的功能函数（浮动按钮），滚动时根据滑动的距离判断什么时候显示按钮。
 */
public class RecyclerViewToTopHelper {

    /**
     * @param recyclerView 滚动列表
     * @param fabGotoTop   浮动按钮
     * @param rate         阈值比例，滚动距离大于列表高度乘以该值时显示按钮
     */
    public static void init(RecyclerView recyclerView, View fabGotoTop, @Nullable float rate) {
        GoToTopScrollListener scrollListener = new GoToTopScrollListener(
                recyclerView.getContext(), fabGotoTop, rate);
        // Each call adds one more listener with its own counter; a later call for the same button
        // replaces its click handler once it first scrolls.
        recyclerView.addOnScrollListener(scrollListener);
    }
}
