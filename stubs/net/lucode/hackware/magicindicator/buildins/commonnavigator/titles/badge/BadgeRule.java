/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers: an
 * anchor plus a pixel offset, placing a badge along one axis.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    final BadgeAnchor anchor;
    final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
