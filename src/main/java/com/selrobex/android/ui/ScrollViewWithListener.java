/*
 * A ScrollView that passes each onScrollChanged call on to one optional BoundsListener, after the
 * base class has handled it. Until setCustomScrollViewListener is called, scroll changes are not
 * reported. The two-argument constructor goes through the default-argument constructor, which
 * keeps the given attrs but sets the style attribute to 0.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selrobex.android.BoundsListener;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollViewWithListener extends ScrollView {
    /**
     * Stays null until setCustomScrollViewListener is called, so onScrollChanged must check it
     * first.
     */
    private BoundsListener scrollListener;

    public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        new LinkedHashMap<>();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The field is read once, so the null check and the call use the same reference.
        BoundsListener listener = this.scrollListener;
        if (listener != null) {
            listener.onBoundsChanged(l, t, oldl, oldt);
        }

    }

    public final void setCustomScrollViewListener(BoundsListener customScrollViewListener) {
        Intrinsics.checkNotNullParameter(customScrollViewListener, "customScrollViewListener");
        this.scrollListener = customScrollViewListener;
    }

    // Default-argument constructor: bit 2 falls back to null attrs, bit 4 to a zero style attribute.
    public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        // Mask 4 has bit 2 clear and bit 4 set, so attrs is passed through and defStyleAttr
        // becomes 0.
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
