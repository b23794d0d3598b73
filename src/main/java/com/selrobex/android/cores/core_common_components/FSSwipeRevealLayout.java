package com.selrobex.android.cores.core_common_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

/**
 * The app's swipe row: a SwipeRevealLayout that knows whether it is open, tells its own listener
 * of every opening and closing, and can open only part of the way (half-open) to tease the
 * options that sit under the surface.
 */
public class FSSwipeRevealLayout extends SwipeRevealLayout {
    private boolean opened;
    private SwipeListener listener;
    private int fullRevealWidth = Integer.MIN_VALUE;

    public FSSwipeRevealLayout(Context context) {
        this(context, null);
    }

    public FSSwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row's options sit at its end, so the surface slides to the start unless the layout
        // names another edge.
        if (!hasDragEdgeAttribute(attrs)) setDragEdge(DRAG_EDGE_RIGHT);
        super.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
                opened = false;
                if (listener != null) {
                    listener.onClosed(FSSwipeRevealLayout.this);
                    listener.onStateChanged(FSSwipeRevealLayout.this);
                    listener.onSwipeStateChanged(FSSwipeRevealLayout.this);
                }
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                opened = true;
                if (listener != null) {
                    listener.onOpened(FSSwipeRevealLayout.this);
                    listener.onStateChanged(FSSwipeRevealLayout.this);
                    listener.onSwipeStateChanged(FSSwipeRevealLayout.this);
                }
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                if (listener != null) listener.onSlide(FSSwipeRevealLayout.this, slideOffset);
            }
        });
    }

    private static boolean hasDragEdgeAttribute(AttributeSet attrs) {
        if (attrs == null) return false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("dragEdge".equals(attrs.getAttributeName(i))) return true;
        }
        return false;
    }

    public boolean isOpened() {
        return opened;
    }

    /** A null listener stops the reports; the open state is still tracked. */
    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setHalfOpen(boolean halfOpen) {
        setHalfOpen(halfOpen, 0);
    }

    /**
     * Half-open narrows the revealed child to halfOpenWidth pixels, so opening shows only that
     * much of it; turning half-open off gives the child back its own width.
     */
    public void setHalfOpen(boolean halfOpen, int halfOpenWidth) {
        if (getChildCount() < 2) return;
        View revealed = getChildAt(1);
        ViewGroup.LayoutParams params = revealed.getLayoutParams();
        if (params == null) return;
        if (fullRevealWidth == Integer.MIN_VALUE) fullRevealWidth = params.width;
        params.width = halfOpen && halfOpenWidth > 0 ? halfOpenWidth : fullRevealWidth;
        revealed.setLayoutParams(params);
    }

    /**
     * After setHalfOpen changed the revealed child's width, opening waits for the next layout so
     * it slides to the new width.
     */
    @Override
    public void open(final boolean animation) {
        if (isLayoutRequested()) {
            post(() -> FSSwipeRevealLayout.super.open(animation));
        } else {
            super.open(animation);
        }
    }

    /** Hears the row open, close and slide; every method does nothing unless overridden. */
    public abstract static class SwipeListener {
        public void onClosed(FSSwipeRevealLayout layout) {
        }

        public void onOpened(FSSwipeRevealLayout layout) {
        }

        public void onSlide(FSSwipeRevealLayout layout, float slideOffset) {
        }

        /** Called after every opening and closing. */
        public void onStateChanged(FSSwipeRevealLayout layout) {
        }

        /** Called after every opening and closing, after onStateChanged. */
        public void onSwipeStateChanged(FSSwipeRevealLayout layout) {
        }
    }

    /** A listener with nothing to add to the defaults. */
    public static class SimpleSwipeListener extends SwipeListener {
    }
}
