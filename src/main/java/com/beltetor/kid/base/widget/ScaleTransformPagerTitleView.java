/*
 * Pager title whose text grows toward selectedTextSize as its page enters and shrinks back as it
 * leaves, on top of the parent's color transition. Scaling is skipped until setSelectedTextSize
 * sets a positive size.
 */
package com.beltetor.kid.base.widget;

import android.content.Context;

import com.beltetor.library.utils.DisplayUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransformPagerTitleView extends ColorTransitionPagerTitleView {


    private float textSize, selectedTextSize;

    public ScaleTransformPagerTitleView(Context context) {
        super(context);
    }

    /**
     * Stored in pixels via sp2px, the same way setTextSize stores textSize, so the two are
     * compared in one unit.
     */
    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = DisplayUtil.sp2px(selectedTextSize);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        if (selectedTextSize > 0) {
            setScaleX(1.0F + (selectedTextSize - textSize) / textSize * (1.0F - leavePercent));
            setScaleY(1.0F + (selectedTextSize - textSize) / textSize * (1.0F - leavePercent));
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // The sp value is converted with sp2px here as for the selected size, so the ratio
        // matches at any font scale.
        textSize = DisplayUtil.sp2px(size);
    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        if (selectedTextSize > 0) {
            // Scale is 1 + (selected - normal) / normal * enterPercent; e.g. normal 14sp and
            // selected 18sp give about 1 + 4/14 * 0.5 = 1.14 at half entry and about 1.29 when
            // fully entered.
            setScaleX((selectedTextSize - textSize) / textSize * enterPercent + 1.0F);
            setScaleY(1.0F + (selectedTextSize - textSize) / textSize * enterPercent);
        }
    }


}
