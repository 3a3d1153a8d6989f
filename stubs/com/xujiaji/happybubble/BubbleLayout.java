/*
 * Stand-in for HappyBubble (outside code not served here), written from the app's callers: a
 * container drawn as a speech bubble, a rounded box with an arrow centred on its bottom edge,
 * around the child views it holds.
 */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final int arrow;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        arrow = Math.round(8 * density);
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        // Room for the arrow below the content.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrow);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        box.set(0, 0, w, h - arrow);
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        float cx = w / 2f;
        path.moveTo(cx - arrow, h - arrow);
        path.lineTo(cx, h);
        path.lineTo(cx + arrow, h - arrow);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
