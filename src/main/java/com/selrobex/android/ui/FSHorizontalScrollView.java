/*
 * Horizontal scroll view that runs a listener after each layout pass, once the base layout has
 * placed its child. scrollFull installs such a listener to scroll to one end, replacing any
 * listener set with setOnLayoutListener.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public final class FSHorizontalScrollView extends HorizontalScrollView {
    private OnLayoutListener layoutListener;

    public interface OnLayoutListener {
        void onLayout();
    }

    public FSHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Scrolls fully in the given direction on the next layout pass
    public final void scrollFull(final int i, final boolean z) {
        // The listener stays installed, so the full scroll repeats on every later layout until
        // another listener replaces it. The earlier smooth scrolling setting is restored after
        // each scroll. The value of i goes to fullScroll, which takes a direction such as
        // View.FOCUS_LEFT or View.FOCUS_RIGHT.
        this.layoutListener = new OnLayoutListener() {
            @Override
            public void onLayout() {
                boolean wasSmooth = FSHorizontalScrollView.this.isSmoothScrollingEnabled();
                FSHorizontalScrollView.this.setSmoothScrollingEnabled(z);
                FSHorizontalScrollView.this.fullScroll(i);
                FSHorizontalScrollView.this.setSmoothScrollingEnabled(wasSmooth);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        OnLayoutListener onLayoutListener;
        super.onLayout(changed, left, top, right, bottom);
        if (!(this.layoutListener == null || (onLayoutListener = this.layoutListener) == null)) {
            onLayoutListener.onLayout();
        }
    }

    public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.layoutListener = onLayoutListener;
    }
}
