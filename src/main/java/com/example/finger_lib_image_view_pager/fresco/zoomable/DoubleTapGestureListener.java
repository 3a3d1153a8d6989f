/*
 * Gestures of a ZoomableDraweeView: a double tap zooms the picture in around the touched point,
 * or back out when it is zoomed; a single tap and a long press are passed on to the
 * OnSingleClickListener.
 */
package com.example.finger_lib_image_view_pager.fresco.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OnSingleClickListener {
        void onSingleClick();

        void onLongClick();
    }

    private final ZoomableDraweeView draweeView;
    private OnSingleClickListener onSingleClickListener;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    public void setOnSingleClick(OnSingleClickListener listener) {
        this.onSingleClickListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (onSingleClickListener != null) {
            onSingleClickListener.onSingleClick();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (onSingleClickListener != null) {
            onSingleClickListener.onLongClick();
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        draweeView.zoomTo(draweeView.isZoomed() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
        return true;
    }
}
