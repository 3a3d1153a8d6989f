/*
 * Stand-in for MagicIndicator (outside code not served here), written from the app's callers: wraps
 * a title view, passes it the title events, and lays a badge view over it by two BadgeRules.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badge;
    private BadgeRule xRule;
    private BadgeRule yRule;

    public BadgePagerTitleView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public void setInnerPagerTitleView(IPagerTitleView title) {
        if (inner instanceof View) {
            removeView((View) inner);
        }
        inner = title;
        if (title instanceof View) {
            addView((View) title, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBadgeView(View badgeView) {
        if (badge != null) {
            removeView(badge);
        }
        badge = badgeView;
        if (badgeView != null) {
            ViewGroup.LayoutParams lp = badgeView.getLayoutParams();
            addView(badgeView, lp != null ? new LayoutParams(lp.width, lp.height)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badge == null || !(inner instanceof View)) {
            return;
        }
        View title = (View) inner;
        int w = badge.getMeasuredWidth();
        int h = badge.getMeasuredHeight();
        // Without a rule the badge sits at the title's top right corner.
        int x = xRule != null ? place(xRule, title, w) : title.getRight() - w;
        int y = yRule != null ? place(yRule, title, h) : title.getTop();
        badge.layout(x, y, x + w, y + h);
    }

    /** Start coordinate of the badge along the rule's axis. */
    private static int place(BadgeRule rule, View title, int size) {
        int at;
        switch (rule.anchor) {
            case RIGHT_EDGE_CENTER_X:
                at = title.getRight() - size / 2;
                break;
            case CENTER_Y:
            default:
                at = title.getTop() + (title.getHeight() - size) / 2;
                break;
        }
        return at + rule.offset;
    }

    /**
     * These title events are only forwarded here, so a badge stays until setBadgeView(null).
     * MagicIndicator's BadgePagerTitleView has autoCancelBadge true by default, so it also removes
     * its badge when the title is selected.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) {
            inner.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) {
            inner.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (inner != null) {
            inner.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (inner != null) {
            inner.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
