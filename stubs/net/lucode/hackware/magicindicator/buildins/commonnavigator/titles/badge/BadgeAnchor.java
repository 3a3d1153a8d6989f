/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers: the
 * point of the inner title that a badge is placed on.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** Horizontal: the badge's centre on the title's right edge. */
    RIGHT_EDGE_CENTER_X,
    /** Vertical: the badge's centre on the title's vertical centre. */
    CENTER_Y
}
