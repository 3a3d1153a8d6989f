/*
 * A Fresco DraweeView whose picture can be zoomed: the zoom is a scale Matrix applied when the
 * view draws. Touches go to the GestureDetector built from the tap listener (taps, long presses,
 * double taps); without a tap listener the view handles touches as a plain DraweeView.
 */
package com.example.finger_lib_image_view_pager.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private final Matrix zoomMatrix = new Matrix();
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
    }

    /** Scales the picture by {@code scale} around the view point (x, y); 1 shows it unzoomed. */
    public void zoomTo(float scale, float x, float y) {
        zoomMatrix.setScale(scale, scale, x, y);
        invalidate();
    }

    public boolean isZoomed() {
        return !zoomMatrix.isIdentity();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector == null) {
            return super.onTouchEvent(event);
        }
        tapDetector.onTouchEvent(event);
        // Keeps the whole gesture: the detector needs the events after the first touch to tell a
        // tap from a long press or a double tap.
        return true;
    }
}
