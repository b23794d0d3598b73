/*
 * Constraint layout that only inflates a fixed layout resource on construction; passing this as
 * the root attaches the inflated children directly to it.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;

public final class FSSearchLinesCustomView extends ConstraintLayout {
    public FSSearchLinesCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.fs_search_lines_custom_view, this);
    }
}
