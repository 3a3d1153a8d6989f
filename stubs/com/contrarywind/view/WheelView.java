/*
 * Stand-in for Android-PickerView's WheelView (outside code not served here), written from the
 * app's callers: a plain vertical wheel of text items. Drag it up or down, or tap an item above or
 * below the centre, and the centre item becomes the selection. No fling.
 * It is placed in a layout (<com.contrarywind.view.WheelView .../>), so only the inflation
 * constructor exists.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public enum DividerType { FILL, WRAP }

    /** Called with the new centre index when a drag or tap changes it. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int current;
    private float offset;          // pixels dragged past the current item, positive = upwards
    private int visibleCount = 5;
    private float lineSpacing = 1.6f;
    private boolean cyclic;
    private int colorCenter = 0xff2a2a2a;
    private int colorOut = 0xffa8a8a8;
    private DividerType dividerType = DividerType.FILL;
    private OnItemSelectedListener listener;
    private float downY, lastY;
    private int downItem;

    /**
     * attrs go only to View: the library reads wheel attributes such as the text colours, divider
     * colour and text size from them, which this stub ignores, so those come only from the setters
     * or the defaults above.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
        dividerPaint.setColor(0xffd5d5d5);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        current = Math.max(0, Math.min(current, items.size() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
    }

    /** Size in sp. */
    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        colorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        colorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type == null ? DividerType.FILL : type;
        invalidate();
    }

    public void setLineSpacingMultiplier(float m) {
        lineSpacing = Math.max(1.2f, m);
        requestLayout();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setCyclic(boolean c) {
        cyclic = c;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float widest = 0;
        for (String s : items) widest = Math.max(widest, paint.measureText(s));
        int w = (int) (widest + paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    /** Index i steps from the current item, or -1 when off the end of a non-cyclic wheel. */
    private int indexAt(int steps) {
        int n = items.size();
        if (n == 0) return -1;
        int i = current + steps;
        if (cyclic) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textDy = -(paint.descent() + paint.ascent()) / 2f;
        int half = visibleCount / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int i = indexAt(k);
            if (i < 0) continue;
            // Items sit flat at even steps of itemHeight from the centre line, while the library's
            // wheel draws them bent and shrunk as on a turning drum.
            float y = cy + k * h - offset;
            paint.setColor(Math.abs(y - cy) < h / 2 ? colorCenter : colorOut);
            canvas.drawText(items.get(i), cx, y + textDy, paint);
        }
        float left = 0, right = getWidth();
        if (dividerType == DividerType.WRAP && current < items.size()) {
            float tw = paint.measureText(items.get(current)) / 2f + paint.getTextSize() / 2f;
            left = cx - tw;
            right = cx + tw;
        }
        canvas.drawLine(left, cy - h / 2, right, cy - h / 2, dividerPaint);
        canvas.drawLine(left, cy + h / 2, right, cy + h / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (items.isEmpty()) return false;
        float h = itemHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                downItem = current;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - e.getY();
                lastY = e.getY();
                while (offset >= h / 2 && indexAt(1) >= 0) {
                    current = indexAt(1);
                    offset -= h;
                }
                while (offset <= -h / 2 && indexAt(-1) >= 0) {
                    current = indexAt(-1);
                    offset += h;
                }
                if (indexAt(1) < 0) offset = Math.min(offset, 0);
                if (indexAt(-1) < 0) offset = Math.max(offset, 0);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go jumps straight back to the centred item, and the listener below fires
                // at once, while the library eases into place with an animation and reports the
                // selection after it stops.
                offset = 0;
                float slop = getResources().getDisplayMetrics().density * 8;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getY() - downY) < slop) {
                    float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int i = indexAt(Math.round((e.getY() - cy) / h));
                    if (i >= 0) current = i;
                }
                invalidate();
                if (current != downItem && listener != null) listener.onItemSelected(current);
                return true;
        }
        return super.onTouchEvent(e);
    }
}
