/*
 * Places the children in rows from left to right and wraps to a new row when the next child would
 * pass the inner right edge. onMeasure works out the total size with the same wrapping rule that
 * onLayout then uses to place each child, so the two loops must change together or children will
 * be drawn outside the measured area. GONE children are skipped in both loops, and one spacing
 * value separates children in a row and also separates the rows.
 */
package com.oblalor.manga.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next one does not fit.
 */
public class FlowLayout extends ViewGroup {

    /**
     * The 6dp gap in pixels, truncated to an int: at density 2.0 it is 12 px, and at density 1.5
     * it is 9 px.
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no limit, so every child stays on one row and the measured
        // width is the sum of the children and the gaps.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test lets the first child of a row stay there even when it is wider than
            // maxWidth, so an oversized child never leaves an empty row above it.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x carries a trailing gap after each child, and the width subtracts it back: children
            // 100 and 50 wide with a 12 px gap give x = 112 and then 174, so the width is 162.
            x += w + spacing;
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added here because the loop adds a row's height only when the
        // next row starts.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight is the inner right edge measured from this view's own left, which matches
        // maxWidth in onMeasure once left padding is added to x.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Uses the same wrap test as onMeasure but in padded coordinates, so a child starts a
            // new row here exactly when it did during measuring.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
