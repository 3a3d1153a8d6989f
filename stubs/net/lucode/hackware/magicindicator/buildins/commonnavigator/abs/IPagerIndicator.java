/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers: the
 * mark that a CommonNavigator draws under its titles.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each title, in order, in the coordinates of the indicator view. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
