/*
 * Linear layout that caps the width spec at a dimension from the MAX_WIDTH_LINEAR styleable before
 * the base measure, keeping the spec's mode.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selrobex.android.R;

public final class MaxWidthLinearLayout extends LinearLayout {
    private final int maxWidth;

    public MaxWidthLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MAX_WIDTH_LINEAR);
        // Without the attribute, the cap is Integer.MAX_VALUE, which no spec size exceeds, so the
        // width is left alone. A configured 0 also leaves it uncapped, because the cap must be at
        // least 1.
        this.maxWidth = obtainStyledAttributes.getDimensionPixelSize(0, Integer.MAX_VALUE);
        obtainStyledAttributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cap;
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        if (1 <= (cap = this.maxWidth) && size > cap) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
