/*
 * Flows visible child views into rows and wraps to a new row when the next child would overflow
 * the width available. onMeasure and onLayout run the same line-breaking pass, one to size the
 * view and one to place the children, and both read the spacing fixed in the constructor. Children
 * must carry MarginLayoutParams, which the layout-params overrides at the end guarantee.
 */
package com.beltetor.kid.mainpage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit in
 * the remaining width, like word wrapping. Children are kept at their measured size; child margins
 * are honoured, and a fixed horizontal and vertical spacing is added between neighbours. Gone
 * children take no space.
 */
public class WrapLinearLayout extends ViewGroup {
    /**
     * Spacing is given in dp and converted to pixels in the constructor; at density 3.0, 6 dp
     * becomes 18 px and 4 dp becomes 12 px.
     */
    private static final int DEFAULT_HORIZONTAL_SPACING_DP = 6;
    private static final int DEFAULT_VERTICAL_SPACING_DP = 4;

    /**
     * Pixel gaps, set once at construction; nothing in this class changes them later.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public WrapLinearLayout(Context context) {
        this(context, null);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded rather than truncated: at density 1.5, 6 dp gives 9 px and 4 dp gives 6 px.
        horizontalSpacing = Math.round(DEFAULT_HORIZONTAL_SPACING_DP * density);
        verticalSpacing = Math.round(DEFAULT_VERTICAL_SPACING_DP * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width everything goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // lineWidth and lineHeight track the open row; usedWidth is the widest closed row, and
        // usedHeight is the sum of closed rows plus their gaps.
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        // lineEmpty gives the first child of a row no leading gap and no wrap test, so a child
        // wider than the line gets its own row instead of an empty row before it.
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Passing 0 used space measures each child against the full parent spec, so a
            // MATCH_PARENT child takes the whole inner width and ends up alone on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example with maxLineWidth 100 and spacing 6: children of 40 and 40 fill 86, and a
            // third child of 20 needs 86 + 6 + 20 = 112 > 100, so it starts a new row.
            if (!lineEmpty && lineWidth + horizontalSpacing + childWidth > maxLineWidth) {
                // Wrap: close the current line.
                usedWidth = Math.max(usedWidth, lineWidth);
                // The vertical gap is added only when a later row follows, so no gap trails the
                // last row.
                usedHeight += lineHeight + verticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineEmpty ? 0 : horizontalSpacing) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineEmpty = false;
        }
        // Closes the last open row; with no visible children both totals stay 0 and only the
        // padding remains.
        if (!lineEmpty) {
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight;
        }

        // Padding is added back here because maxLineWidth left it out.
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at an AT_MOST limit and uses the given size under
        // EXACTLY, so the result never exceeds what the parent allows in those modes.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so right is the inner right edge in this view's
        // own coordinates.
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as in onMeasure, but against the actual width r - l, so a parent that
            // grants a different width than was measured moves the row breaks.
            if (!lineEmpty && x + horizontalSpacing + childWidth > right) {
                x = left;
                y += lineHeight + verticalSpacing;
                // Resetting lineEmpty makes the check below skip the leading gap for the first
                // child of the new row.
                lineHeight = 0;
                lineEmpty = true;
            }
            if (!lineEmpty) {
                x += horizontalSpacing;
            }
            // Margins shift the child inside its slot, whose width childWidth already includes
            // both margins.
            int childLeft = x + lp.leftMargin;
            int childTop = y + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += childWidth;
            // Row height is the tallest child including margins, and each child sits at the row
            // top rather than centred.
            lineHeight = Math.max(lineHeight, childHeight);
            lineEmpty = false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes addView convert them through
        // generateLayoutParams, so the MarginLayoutParams casts above hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when children are inflated from XML, so their layout_margin attributes are read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source already has them; plain params carry over only width
        // and height.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
