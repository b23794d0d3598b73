/*
 * Inflates the search-lines layout into this ConstraintLayout when built from XML attributes, and
 * adds no behaviour of its own.
 */
package com.selrobex.android.features.feature_tour_guides.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;

import java.util.LinkedHashMap;

public final class FSSearchLinesCustomView extends ConstraintLayout {

    public FSSearchLinesCustomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        new LinkedHashMap<>();

        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.searchLinesView, this);
    }
}
