/*
 * Measures a swipe-reveal layout so that it takes its size from its children. A first pass
 * measures each child against the incoming specs and records the largest heights and widths. It
 * keeps wrap_content children apart: their heights when the drag edge is 1 or 2, their widths when
 * it is 4 or 8. A second pass remeasures each child at an exact height and the chosen width.
 * Padding is then added and the result is fitted to the parent's specs. The layout needs at least
 * two children.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import java.util.LinkedHashMap;

public final class WrapContentSwipeRevealLayout extends SwipeRevealLayout {

    public WrapContentSwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        new LinkedHashMap<>();
    }

    // Sizes the layout to its children, honouring wrap_content along the drag direction.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With fewer than two children, control falls through to the RuntimeException at the end.
        if (getChildCount() >= 2) {
            int dragEdge = getDragEdge();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int childCount = getChildCount();
            int wrapWidth = 0;
            int maxHeight = 0;
            int wrapHeight = 0;
            int maxWidth = 0;
            int index = 0;
            while (index < childCount) {
                int nextIndex = index + 1;
                View child = getChildAt(index);
                ViewGroup.LayoutParams childParams = child.getLayoutParams();
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // -2 is WRAP_CONTENT; only with drag edge 1 or 2 does such a height count toward
                // the separate wrap height.
                if (childParams.height == -2 && (dragEdge == 1 || dragEdge == 2)) {
                    wrapHeight = Math.max(child.getMeasuredHeight(), wrapHeight);
                } else {
                    maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
                }
                if (childParams.width == -2 && (dragEdge == 4 || dragEdge == 8)) {
                    wrapWidth = Math.max(child.getMeasuredWidth(), wrapWidth);
                } else {
                    maxWidth = Math.max(child.getMeasuredWidth(), maxWidth);
                }
                index = nextIndex;
            }
            // If no wrap height was recorded, the tallest child sets the height. Example: heights
            // 80 and 120, neither wrap_content, give 120.
            if (wrapHeight == 0) {
                wrapHeight = maxHeight;
            }
            // A recorded wrap_content width wins over the widest child. Example: with drag edge 4,
            // a wrap_content child 120 wide and a 320-wide sibling give 120.
            if (wrapWidth != 0) {
                maxWidth = wrapWidth;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
            // 1073741824 is MeasureSpec.EXACTLY, so every child is held to the same height, while
            // the width keeps the parent's mode.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(wrapHeight, 1073741824);
            int measuredHeight = MeasureSpec.getSize(childHeightSpec);
            int measuredWidth = MeasureSpec.getSize(childWidthSpec);
            int count = getChildCount();
            // This second pass rewrites the children's LayoutParams; the original values are
            // restored once the child has been measured.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams childParams = child.getLayoutParams();
                int lpHeight = childParams != null ? childParams.height : 0;
                int lpWidth = childParams != null ? childParams.width : 0;
                if (childParams != null) {
                    // Heights other than wrap_content, and -1 (MATCH_PARENT) widths, take the
                    // computed size so that those children fill the layout when remeasured.
                    if (childParams.height != -2) {
                        childParams.height = measuredHeight;
                    }
                    if (childParams.width == -1) {
                        childParams.width = measuredWidth;
                    }
                }
                measureChild(child, childWidthSpec, childHeightSpec);
                if (childParams != null) {
                    childParams.height = lpHeight;
                    childParams.width = lpWidth;
                }
            }
            // Padding is added on top of the children's size before the result is fitted to the
            // specs.
            int desiredWidth = maxWidth + getPaddingRight() + getPaddingLeft();
            int desiredHeight = wrapHeight + getPaddingBottom() + getPaddingTop();
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (mode != 1073741824) {
                // Under AT_MOST (Integer.MIN_VALUE), a larger desired size is capped to the spec
                // size. Example: 300 + 16 + 16 = 332 > 320 keeps 320.
                measuredWidth = mode == Integer.MIN_VALUE && desiredWidth > widthSize ? widthSize : desiredWidth;
            } else {
                measuredWidth = widthSize;
            }
            // Under EXACTLY this block is skipped, and the height stays at the children's height
            // rather than the spec size.
            if (heightMode != 1073741824) {
                // When this layout's own height is MATCH_PARENT, padding is dropped and the
                // children's height is used.
                if (layoutParams.height == -1) {
                    desiredHeight = measuredHeight;
                }
                // The desired height is kept unless the mode is AT_MOST and it exceeds the
                // children's height. Example: 100 + 8 + 8 = 116 keeps 100 under AT_MOST but
                // becomes 116 under UNSPECIFIED.
                if (!(heightMode == Integer.MIN_VALUE && desiredHeight > measuredHeight)) {
                    measuredHeight = desiredHeight;
                }
            }
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }
        throw new RuntimeException("Layout must have two children");
    }
}
