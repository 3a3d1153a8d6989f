/*
 * An item touch listener that turns taps and long presses on a RecyclerView into item callbacks,
 * treating LoadMoreWrapper's footer row separately. A GestureDetector fed from
 * onInterceptTouchEvent finds the child under the touch and its layout position. When that row's
 * view type is a footer type, the event is re-sent to the row's own view; otherwise the
 * OnItemClickListener is called. A tap reported as handled makes onInterceptTouchEvent return
 * true, taking that event away from the RecyclerView's children.
 */
package com.beltetor.finger_lib_recyclerview_multitype.plugin.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.beltetor.finger_lib_recyclerview_multitype.RecyclerViewClickListener;

public class LoadMoreRecyclerViewClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerViewClickListener.OnItemClickListener mListener;

    private GestureDetector mGestureDetector;

    public LoadMoreRecyclerViewClickListener(Context context, final RecyclerView recyclerView, RecyclerViewClickListener.OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        // The cast requires the RecyclerView's adapter to be a LoadMoreWrapper;
                        // any other adapter throws ClassCastException on the first tap.
                        LoadMoreWrapper adapter = (LoadMoreWrapper) recyclerView.getAdapter();

                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (childView != null && mListener != null) {

                            // The layout position feeds both the view-type check and the holder
                            // lookup; with 10 data items the footer is at position 10, the
                            // wrapper's last index.
                            int position = recyclerView.getChildLayoutPosition(childView);

                            boolean isFooterItem = adapter.isFooterType(adapter.getItemViewType(position));
                            if (isFooterItem) {
                                // 底部状态项自己处理触摸事件
                                View touchView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                                // The tap's MotionEvent is replayed on the footer's own view so
                                // its handlers, such as the retry click the wrapper binds, deal
                                // with it. Returning true keeps footer taps away from the item
                                // listener.
                                touchView.dispatchTouchEvent(e);
                                return true;
                            }

                            // The listener's result is passed back and decides whether
                            // onInterceptTouchEvent claims the event.
                            return mListener.onItemClick(childView, position);

                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        LoadMoreWrapper adapter = (LoadMoreWrapper) recyclerView.getAdapter();

                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

                        if (childView != null && mListener != null) {
                            int position = recyclerView.getChildLayoutPosition(childView);

                            // Long presses on the footer are likewise replayed on its view instead
                            // of being reported as item long clicks.
                            boolean isFooterItem = adapter.isFooterType(adapter.getItemViewType(position));
                            if (isFooterItem) {
                                View touchView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                                touchView.dispatchTouchEvent(e);
                                return;
                            }

                            mListener.onItemLongClick(childView, position);
                        }
                    }
                }
        );
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector so it sees each gesture's down, moves and up; only a
        // tap that a handler reports as used returns true.
        if (mGestureDetector.onTouchEvent(e)) {
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
