/*
 * A round color swatch the user drags around, reporting where the drag began and ended. It draws a
 * cream base circle with a drop shadow below it and a smaller circle in circleColor on top, and
 * its measured height adds room for that shadow. Dragging moves the view through translation only;
 * on release the listener gets the view's position at touch-down and the raw screen point of the
 * finger.
 */
package com.beltetor.kid.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.beltetor.kid.R;

public class ColorItemView extends View {
    Paint paint;
    private int circleColor = 0XFFFF0000;//默认红色
    /**
     * Field initializers run after the super constructor returns, so getContext() already holds
     * the context here; the value is the shadow's downward offset in pixels.
     */
    private int shadowLayerValue = (int) getContext().getResources().getDimension(R.dimen.dp_5);
    public OnActionUpListener onActionUpListener;

    public ColorItemView(Context context) {
        super(context);
    }

    public ColorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * postInvalidate() lets this be called from a non-UI thread as well.
     */
    public void setCircleColor(int circleColor) {//接收填涂的颜色
        this.circleColor = circleColor;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        // E.g. an exact 100 x 100 size is measured 100 x (100 + shadowLayerValue), leaving a strip
        // below the circles for the shadow.
        setMeasuredDimension(width, height + shadowLayerValue);//底部增加默认阴影高度
    }

    /**
     * Any mode but EXACTLY yields 0 (the minimum of 0 and the limit), so the layout must give
     * exact sizes for the swatch to show.
     */
    private int measureDimension(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//测量模式为精确值时
            result = specSize;
        } else {
            result = 0;
            if (specMode == MeasureSpec.AT_MOST) {//测量模式为wrap_content时
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint.setAntiAlias(true);//去齿
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FAEFE1"));//底部栽子色
        // Blur radius 2 px, offset straight down by shadowLayerValue.
        paint.setShadowLayer(2, 0, shadowLayerValue, Color.parseColor("#CBAE8B"));//阴影
        //底部圆
        canvas.drawCircle(getWidth() / 2.0F, (getHeight() - shadowLayerValue) / 2.0F, getWidth() / 2.0F, paint);
        //颜色圆
        paint.setColor(circleColor);
        // Cleared so only the base circle casts the shadow; both circles center on the square
        // above the shadow strip, the inner one inset by dp_7.
        paint.clearShadowLayer();//清除阴影设置
        canvas.drawCircle(getWidth() / 2.0F, (getHeight() - shadowLayerValue) / 2.0F, getWidth() / 2.0F - (int) getContext().getResources().getDimension(R.dimen.dp_7), paint);//7应对办资源dimen.dp_7
    }

    float moveX;
    float moveY;
    float startX;
    float startY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX() and getY() include the current translation, so the start is where the
                // swatch sat when this drag began, in parent coordinates.
                startX = getX();
                startY = getY();
                // event.getX() is already relative to this view; the getLeft() terms here and in
                // ACTION_MOVE cancel, so each move adds the finger's offset from its down point in
                // view coordinates.
                moveX = event.getX() - getLeft();
                moveY = event.getY() - getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Because the view follows the finger, that offset returns to about zero after
                // each move, keeping the grabbed point under the finger.
                setTranslationX(getTranslationX() + (event.getX() - getLeft() - moveX));
                setTranslationY(getTranslationY() + (event.getY() - getTop() - moveY));
                break;
            case MotionEvent.ACTION_UP:
                if (onActionUpListener != null)
                    onActionUpListener.onActionUp((int) startX, (int) startY, (int) event.getRawX(), (int) event.getRawY());//传入手势终点绝对位置
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.e("onTouch", "onTouch");
                break;
            default:
                break;
        }
        // Consuming every event, including the down, keeps the move and up events coming to this
        // view.
        return true;
    }


    public void setOnActionUpListener(OnActionUpListener onActionUpListener) {
        this.onActionUpListener = onActionUpListener;
    }

    public interface OnActionUpListener {
        void onActionUp(int startX, int startY, int endX, int endY);
    }
}
