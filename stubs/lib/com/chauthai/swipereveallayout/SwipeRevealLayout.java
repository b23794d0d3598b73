// Stand-in for SwipeRevealLayout (no registry serves it): a layout of two children where the first
// child is the surface and dragging it aside reveals the second child, which sits under the surface
// at the drag edge. The edge is DRAG_EDGE_LEFT (default), RIGHT, TOP or BOTTOM, also read from a
// "dragEdge" attribute in a layout. A listener hears the slide, the opening and the closing.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * The first child is the one dragged and the second is revealed, whereas the library reveals its
 * first child and drags the second one, which is declared after it.
 */
public class SwipeRevealLayout extends ViewGroup {
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 2;
    public static final int DRAG_EDGE_TOP = 4;
    public static final int DRAG_EDGE_BOTTOM = 8;

    private final ViewDragHelper dragHelper;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean lockDrag;
    private boolean opened;
    private int offset;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only dragEdge is read, by name in any namespace; the library's other attributes
            // (mode, flingVelocity, minDistRequestDisallowParent) are ignored here.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("dragEdge".equals(attrs.getAttributeName(i))) dragEdge = attrs.getAttributeIntValue(i, dragEdge);
            }
        }
        setChildrenDrawingOrderEnabled(true);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public int getDragEdge() {
        return dragEdge;
    }

    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animation) {
        moveTo(revealSize() * direction(), animation);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private boolean horizontal() {
        return dragEdge == DRAG_EDGE_LEFT || dragEdge == DRAG_EDGE_RIGHT;
    }

    /** +1 when the surface moves right or down to open, -1 when it moves left or up. */
    private int direction() {
        return dragEdge == DRAG_EDGE_LEFT || dragEdge == DRAG_EDGE_TOP ? 1 : -1;
    }

    private int revealSize() {
        if (getChildCount() < 2) return 0;
        View revealed = getChildAt(1);
        return horizontal() ? revealed.getMeasuredWidth() : revealed.getMeasuredHeight();
    }

    private void moveTo(int target, boolean animation) {
        if (getChildCount() < 2) return;
        View surface = getChildAt(0);
        int left = getPaddingLeft() + (horizontal() ? target : 0);
        int top = getPaddingTop() + (horizontal() ? 0 : target);
        if (animation && dragHelper.smoothSlideViewTo(surface, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            surface.offsetTopAndBottom(top - surface.getTop());
            offset = target;
            settled();
        }
    }

    private void settled() {
        boolean nowOpened = offset != 0;
        if (nowOpened == opened) return;
        opened = nowOpened;
        if (swipeListener == null) return;
        if (opened) swipeListener.onOpened(this);
        else swipeListener.onClosed(this);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // the surface (first child) is drawn last, over the revealed child
        return childCount - 1 - drawingPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (getChildCount() > 1) {
            View revealed = getChildAt(1);
            int w = revealed.getMeasuredWidth();
            int h = revealed.getMeasuredHeight();
            switch (dragEdge) {
                case DRAG_EDGE_RIGHT: revealed.layout(right - w, top, right, top + h); break;
                case DRAG_EDGE_TOP: revealed.layout(left, top, left + w, top + h); break;
                case DRAG_EDGE_BOTTOM: revealed.layout(left, bottom - h, left + w, bottom); break;
                default: revealed.layout(left, top, left + w, top + h); break;
            }
        }
        if (getChildCount() > 0) {
            View surface = getChildAt(0);
            int dx = horizontal() ? offset : 0;
            int dy = horizontal() ? 0 : offset;
            surface.layout(left + dx, top + dy, left + dx + surface.getMeasuredWidth(),
                    top + dy + surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !lockDrag && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !lockDrag && getChildCount() > 1 && child == getChildAt(0);
        }

        private int clamp(int position, int start) {
            int open = start + revealSize() * direction();
            return Math.max(Math.min(start, open), Math.min(Math.max(start, open), position));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return horizontal() ? clamp(left, getPaddingLeft()) : child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return horizontal() ? child.getTop() : clamp(top, getPaddingTop());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontal() ? revealSize() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return horizontal() ? 0 : revealSize();
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            offset = horizontal() ? left - getPaddingLeft() : top - getPaddingTop();
            int size = revealSize();
            if (swipeListener != null && size > 0) {
                swipeListener.onSlide(SwipeRevealLayout.this, Math.abs(offset) / (float) size);
            }
        }

        @Override
        public void onViewReleased(View child, float xVelocity, float yVelocity) {
            float velocity = (horizontal() ? xVelocity : yVelocity) * direction();
            // Any release speed toward opening opens and any speed back closes, however slow; the
            // library counts only flings above its minimum fling velocity and otherwise settles by
            // the halfway point.
            boolean open = velocity > 0 || (velocity == 0 && Math.abs(offset) > revealSize() / 2);
            int target = open ? revealSize() * direction() : 0;
            int left = getPaddingLeft() + (horizontal() ? target : 0);
            int top = getPaddingTop() + (horizontal() ? 0 : target);
            if (dragHelper.settleCapturedViewAt(left, top)) ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) settled();
        }
    }

    /** Hears the revealed child being uncovered (slideOffset 0 to 1), fully open and closed again. */
    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }
}
