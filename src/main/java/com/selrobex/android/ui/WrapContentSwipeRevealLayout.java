/*
 * A SwipeRevealLayout whose onMeasure sizes itself around its children instead of filling the
 * incoming constraints. It measures every child once with the parent's specs and picks a common
 * width and height from those results. It then measures each child again at that size and derives
 * its own size from the chosen size plus padding. Fewer than two children make it throw.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

public final class WrapContentSwipeRevealLayout extends SwipeRevealLayout {
    public WrapContentSwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxMatchedLayoutWidth;
        int maxMatchedLayoutHeight;
        int i = 0;
        if (getChildCount() >= 2) {
            int dragEdge = getDragEdge();
            ViewGroup.LayoutParams parentLp = getLayoutParams();
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int maxLayoutWidth = 0;
            int maxLayoutHeight = 0;
            int maxMatchedLayoutWidth2 = 0;
            int maxMatchedLayoutHeight2 = 0;
            int childCount = getChildCount();
            while (i < childCount) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams lp2 = child.getLayoutParams();
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // -2 is WRAP_CONTENT. A wrap-content height counts toward the separate matched
                // maximum only when the drag edge is 1 or 2, and a wrap-content width only when it
                // is 4 or 8. E.g. with drag edge 1, child A has a wrap height measured at 80 and
                // child B a match-parent height measured at 200: A sets the matched maximum to 80,
                // B the other maximum to 200, and 80 is chosen below.
                if (lp2.height != -2 || (dragEdge != 1 && dragEdge != 2)) {
                    if (child.getMeasuredHeight() > maxLayoutHeight) {
                        maxLayoutHeight = child.getMeasuredHeight();
                    }
                } else if (child.getMeasuredHeight() > maxMatchedLayoutHeight2) {
                    maxMatchedLayoutHeight2 = child.getMeasuredHeight();
                }
                if (lp2.width != -2 || (dragEdge != 4 && dragEdge != 8)) {
                    if (child.getMeasuredWidth() > maxLayoutWidth) {
                        maxLayoutWidth = child.getMeasuredWidth();
                    }
                } else if (child.getMeasuredWidth() > maxMatchedLayoutWidth2) {
                    maxMatchedLayoutWidth2 = child.getMeasuredWidth();
                }
                i++;
            }
            // Wrap-content children along the drag axis take precedence; fall back to the others.
            int maxLayoutWidth2 = maxMatchedLayoutWidth2 == 0 ? maxLayoutWidth : maxMatchedLayoutWidth2;
            if (maxMatchedLayoutHeight2 != 0) {
                maxLayoutHeight = maxMatchedLayoutHeight2;
            }
            // Width keeps the incoming mode while height is always EXACTLY (1073741824), so every
            // child is measured against the chosen height.
            int childWidthSpec2 = View.MeasureSpec.makeMeasureSpec(maxLayoutWidth2, widthMode);
            int childHeightSpec2 = View.MeasureSpec.makeMeasureSpec(maxLayoutHeight, 1073741824);
            int i2 = 0;
            int height = View.MeasureSpec.getSize(childHeightSpec2);
            int width = View.MeasureSpec.getSize(childWidthSpec2);
            int childCount2 = getChildCount();
            while (i2 < childCount2) {
                View child2 = getChildAt(i2);
                ViewGroup.LayoutParams lp3 = child2.getLayoutParams();
                int lpHeight = lp3 != null ? lp3.height : 0;
                int lpWidth = lp3 != null ? lp3.width : 0;
                if (lp3 != null) {
                    // This writes fixed pixel sizes into the children's LayoutParams. The original
                    // values are restored once the child has been measured.
                    if (lp3.height != -2) {
                        lp3.height = height;
                    }
                    // -1 is MATCH_PARENT; with a pixel size in place, measureChild gives such a
                    // child an exact width equal to the chosen width instead of the incoming spec
                    // size. In the example above, child B's height becomes 80, so it is measured
                    // exactly 80 tall.
                    if (lp3.width == -1) {
                        lp3.width = width;
                    }
                }
                measureChild(child2, childWidthSpec2, childHeightSpec2);
                if (lp3 != null) {
                    lp3.height = lpHeight;
                    lp3.width = lpWidth;
                }
                i2++;
            }
            int childWidth2 = maxLayoutWidth2 + (getPaddingLeft() + getPaddingRight());
            // Despite its name, this holds the chosen height plus top and bottom padding.
            int maxLayoutWidth3 = maxLayoutHeight + (getPaddingTop() + getPaddingBottom());
            // Here widthSize is the incoming spec size. Under AT_MOST the result is capped to
            // that size.
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // Under EXACTLY (1073741824) the given width is used as is; both other branches use
            // the children's width plus padding.
            if (widthMode == 1073741824) {
                maxMatchedLayoutWidth = widthSize;
            } else {
                if (parentLp.width == -1) {
                    maxMatchedLayoutWidth = childWidth2;
                } else {
                    maxMatchedLayoutWidth = childWidth2;
                }
                if (widthMode == Integer.MIN_VALUE && maxMatchedLayoutWidth > widthSize) {
                    maxMatchedLayoutWidth = widthSize;
                }
            }
            if (heightMode == 1073741824) {
                maxMatchedLayoutHeight = height;
            } else {
                if (parentLp.height == -1) {
                    maxMatchedLayoutHeight = height;
                } else {
                    maxMatchedLayoutHeight = maxLayoutWidth3;
                }
                if (heightMode == Integer.MIN_VALUE && maxMatchedLayoutHeight > height) {
                    maxMatchedLayoutHeight = height;
                }
            }
            setMeasuredDimension(maxMatchedLayoutWidth, maxMatchedLayoutHeight);
            return;
        }
        throw new RuntimeException("Layout must have two children");
    }
}
