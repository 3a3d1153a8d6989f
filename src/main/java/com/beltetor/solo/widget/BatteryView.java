/*
 * Draws a horizontal battery icon whose fill length and color follow a charge level set through
 * updatePower. onMeasure stores the measured size, and onDraw rebuilds three rectangles from it on
 * every draw. They are an outlined rounded body over the left 7/8 of the width, a filled level bar
 * inside the body, and a filled cap in the last 1/8, centered vertically. All three use one color,
 * chosen from level thresholds.
 */
package com.beltetor.solo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池身体的矩形大小是可见宽度的7/8的显示，高度与可见视图高度保持一致。剩下的1/8的用来绘制电池的帽子
 */
public class BatteryView extends View {

    private int mWidth = 0;   //可见view宽度
    private int mHeight = 0;

    private int mCurPower = 50;   //电池的电量
    /**
     * Inset between the body outline and the level bar, read from a dimension resource when the
     * view is constructed.
     */
    private float mBatteryMargin = getResources().getDimension(R.dimen.dp_2);  //电池内部矩形外面的空隙
    private int lowerPowerColor = getResources().getColor(R.color.red_FF4A68);
    private int mediumPowerColor = getResources().getColor(R.color.yellow_E2C147);
    private int highPowerColor = getResources().getColor(R.color.green_44D45C);

    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn through the canvas in
     * onDraw.
     */
    private DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint mBodyPaint = new Paint();   //画笔(电池外框)
    private Paint mContentPaint;   //画笔(内容)
    private RectF mBatteryBodyRect;   //电池外部矩形body对象
    private Rect mBatteryContentRect;  //电池内部矩形对象(代表电池的电量)
    private RectF mBatteryHeadRect;  //电池帽顶矩形对象

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mBodyPaint.setColor(Color.BLACK);
        mBodyPaint.setAntiAlias(true);
        mBodyPaint.setStrokeWidth(getResources().getDimension(R .dimen.dp_1));
        mBodyPaint.setStyle(Paint.Style.STROKE);  //设置画笔类型,只是绘制非内容部分

        mContentPaint = new Paint();
        mContentPaint.setColor(Color.BLACK);
        mContentPaint.setAntiAlias(true);
        mContentPaint.setStyle(Paint.Style.FILL);  //设置画笔类型, 只要内容

        mBatteryBodyRect = new RectF(0, 0, 0, 0);
        mBatteryContentRect = new Rect(0, 0, 0, 0);
        mBatteryHeadRect = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @SuppressWarnings("deprecation")
    private Integer getColorByBatteryLevel() {
        // Thresholds: 80 and above gives the high color, 21 to 79 the medium color, 20 and below
        // the low color. For example, 20 gives low and 21 gives medium.
        if (mCurPower >= 80) {
            return highPowerColor;
        } else if (mCurPower > 20) {
            return mediumPowerColor;
        }
        return lowerPowerColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        int color = getColorByBatteryLevel();
        mBodyPaint.setColor(color);
        mContentPaint.setColor(color);

        //绘制电池外部框图
        mBatteryBodyRect.left = 0;
        mBatteryBodyRect.top = 0;
        // The body ends where the cap begins. For a width of 80, the body spans 0 to 70 and the
        // cap spans 70 to 80.
        mBatteryBodyRect.right = mWidth - mWidth/8F;
        mBatteryBodyRect.bottom = mHeight;
        canvas.drawRoundRect(mBatteryBodyRect, getResources().getDimension(R.dimen.dp_2),getResources().getDimension(R.dimen.dp_2),mBodyPaint);

        //绘制电池内部矩形
        mBatteryContentRect.left = (int)mBatteryMargin;
        mBatteryContentRect .top = (int)mBatteryMargin;
        // The available length is scaled by the level. For a width of 80, margin 2 and level 50:
        // (80 − 4 − 10) × 0.5 = 33, so the bar spans 2 to 33.
        mBatteryContentRect.right = (int)((mWidth - (int)mBatteryMargin * 2 - mWidth / 8F) * (mCurPower / 100F));
        mBatteryContentRect.bottom = mHeight - (int)mBatteryMargin;
        canvas.drawRect(mBatteryContentRect, mContentPaint);

        //绘制电池头部
        mBatteryHeadRect.left = mWidth - mWidth/8F ;
        // The cap covers the middle half of the height. For a height of 40, it spans 10 to 30.
        mBatteryHeadRect.top = mHeight/4F ;
        mBatteryHeadRect.right = mWidth;
        mBatteryHeadRect.bottom = mBatteryHeadRect.top + mHeight/2F;
        canvas.drawRoundRect(mBatteryHeadRect, getResources().getDimension(R.dimen.dp_1),getResources().getDimension(R.dimen.dp_1),mContentPaint);
    }

    /**
     * 更新电池电量大小
     *
     * @param curPower 当前电池电量大小
     */
    public void updatePower(int curPower) {
        this.mCurPower = curPower;
        // Negative levels are clamped to 0. invalidate then schedules onDraw with the new value.
        if (this.mCurPower < 0) {
            this.mCurPower = 0;
        }
        invalidate();
    }
}
