/*
 * Stand-in for ScanLibrary's crop frame view (outside code not served here), written from the
 * app's callers: a rectangular crop frame drawn over the picture, kept inside the picture's
 * bounds. Drag inside to move it, drag a corner to resize it (type 2 keeps it square). A drag that
 * leaves the frame smaller than 48dp a side is undone and reported to the reject callback.
 * It is placed in a layout (<com.scanlibrary.PolygonView .../>).
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PolygonView extends View {
    private static final int NONE = -1, MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final RectF frame = new RectF();
    private final RectF saved = new RectF();
    private final float density;
    private int type = 1;
    private int color = 0xffffffff;
    private Drawable handle;
    private Runnable onReject;
    private int mode = NONE;
    private float downX, downY;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Colour of the frame line (and of the corner dots when no handle image is set). */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Drawable drawn centred on each corner as its drag handle. */
    @SuppressWarnings("deprecation")
    public void setImageRes(int resId) {
        handle = getResources().getDrawable(resId);
        invalidate();
    }

    /** 1: free rectangle; 2: square (portrait / avatar). Resets the frame. */
    public void setType(int type) {
        this.type = type;
        resetFrame();
    }

    void setOnReject(Runnable r) {
        onReject = r;
    }

    /** The picture's area in this view's coordinates; the frame is reset when it changes. */
    void setBounds(RectF r) {
        if (r.left == bounds.left && r.top == bounds.top && r.right == bounds.right
                && r.bottom == bounds.bottom) return;
        bounds.set(r);
        resetFrame();
    }

    /** The frame in this view's coordinates. */
    RectF getFrame() {
        return new RectF(frame);
    }

    /** Puts the frame back in the middle, 80% of the picture (the largest such square for type 2). */
    void resetFrame() {
        float w = bounds.width() * 0.8f, h = bounds.height() * 0.8f;
        if (type == 2) w = h = Math.min(w, h);
        frame.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2,
                bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, paint);
        canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, paint);
        canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(color);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) {
            PointF p = corner(frame, i);
            if (handle != null) {
                int hw = handle.getIntrinsicWidth() > 0 ? handle.getIntrinsicWidth() : (int) (20 * density);
                int hh = handle.getIntrinsicHeight() > 0 ? handle.getIntrinsicHeight() : (int) (20 * density);
                handle.setBounds((int) p.x - hw / 2, (int) p.y - hh / 2, (int) p.x + hw / 2, (int) p.y + hh / 2);
                handle.draw(canvas);
            } else {
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
            }
        }
    }

    /** Corners 0..3: top-left, top-right, bottom-right, bottom-left. */
    private static PointF corner(RectF r, int i) {
        return new PointF(i == 0 || i == 3 ? r.left : r.right, i < 2 ? r.top : r.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (frame.isEmpty()) return false;
                mode = NONE;
                float reach = 24 * density;
                for (int i = 0; i < 4 && mode == NONE; i++) {
                    PointF p = corner(frame, i);
                    if (Math.abs(p.x - x) < reach && Math.abs(p.y - y) < reach) mode = i;
                }
                if (mode == NONE && frame.contains(x, y)) mode = MOVE;
                if (mode == NONE) return false;
                saved.set(frame);
                downX = x;
                downY = y;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float dx = Math.max(bounds.left - saved.left, Math.min(bounds.right - saved.right, x - downX));
                    float dy = Math.max(bounds.top - saved.top, Math.min(bounds.bottom - saved.bottom, y - downY));
                    frame.set(saved);
                    frame.offset(dx, dy);
                } else if (mode != NONE) {
                    resize(x - downX, y - downY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean resized = mode >= 0 && mode < 4;
                mode = NONE;
                float min = 48 * density;
                if (resized && (frame.width() < min || frame.height() < min)) {
                    frame.set(saved);
                    invalidate();
                    if (onReject != null) onReject.run();
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    /** Moves corner `mode` by (dx, dy) inside the bounds, the opposite corner staying put. */
    private void resize(float dx, float dy) {
        PointF fixed = corner(saved, (mode + 2) % 4);
        PointF p = corner(saved, mode);
        p.set(clamp(p.x + dx, bounds.left, bounds.right), clamp(p.y + dy, bounds.top, bounds.bottom));
        if (type == 2) {
            float sx = p.x >= fixed.x ? 1 : -1, sy = p.y >= fixed.y ? 1 : -1;
            float room = Math.min(sx > 0 ? bounds.right - fixed.x : fixed.x - bounds.left,
                    sy > 0 ? bounds.bottom - fixed.y : fixed.y - bounds.top);
            float side = Math.min(room, (Math.abs(p.x - fixed.x) + Math.abs(p.y - fixed.y)) / 2);
            p.set(fixed.x + sx * side, fixed.y + sy * side);
        }
        frame.set(Math.min(p.x, fixed.x), Math.min(p.y, fixed.y), Math.max(p.x, fixed.x), Math.max(p.y, fixed.y));
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
