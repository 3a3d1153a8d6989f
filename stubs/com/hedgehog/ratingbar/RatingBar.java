/*
 * Stand-in for the hedgehog RatingBar (outside code not served here), written from the app's
 * callers: a row of five star views, filled up to the value given to setStar (fractions fill part
 * of a star). Display only.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to LinearLayout: the library reads star count, image size, padding and star
     * images from them, so here five 16 dp path stars 4 dp apart are fixed.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(16 * density);
        int gap = Math.round(4 * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(new StarView(context), lp);
        }
    }

    /** Fills the first {@code star} stars, clamped to 0..5. */
    public void setStar(float star) {
        // Any fraction fills that share of a star's width, while the library shows only whole or
        // half star images.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StarView) {
                ((StarView) child).setFill(Math.max(0f, Math.min(1f, star - i)));
            }
        }
    }

    private static final class StarView extends View {
        private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path star = new Path();
        private float fill;

        StarView(Context context) {
            super(context);
            empty.setColor(0xFFDDDDDD);
            full.setColor(0xFFFFB400);
        }

        void setFill(float fill) {
            if (this.fill != fill) {
                this.fill = fill;
                invalidate();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            star.reset();
            float cx = w / 2f;
            float cy = h / 2f;
            float outer = Math.min(w, h) / 2f;
            float inner = outer * 0.4f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(star, empty);
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(0, 0, getWidth() * fill, getHeight());
                canvas.drawPath(star, full);
                canvas.restore();
            }
        }
    }
}
