/*
 * Constraint layout whose measured width can be capped by a dimension read from the
 * MAX_WIDTH_LAYOUT styleable. onMeasure narrows the width spec before ConstraintLayout measures. A
 * value of 0 or less, which is the default, leaves the width uncapped.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;

public final class MaxWidthConstraintLayout extends ConstraintLayout {
    private int maxWidth;

    public MaxWidthConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    private final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.MAX_WIDTH_LAYOUT, 0, 0);
        try {
            this.maxWidth = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cap;
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only the size shrinks and the mode is kept: an EXACTLY spec of 1080 with a cap of 600
        // becomes EXACTLY 600, while a spec of 500 passes unchanged.
        if (1 <= (cap = this.maxWidth) && size > cap) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(cap, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
