package com.selrobex.android.ui.fragments;

import android.view.View;

public abstract class ViewUtils {
    /**
     * Shows the view when the condition holds, otherwise sets it to GONE.
     */
    public static final void setViewVisible(View view, boolean condition) {
        applyVisibility(view, condition);
    }

    private static final void applyVisibility(View v, boolean visibilityCondition) {
        // 0 is View.VISIBLE and 8 is View.GONE, so false never yields INVISIBLE.
        v.setVisibility(visibilityCondition ? 0 : 8);
    }
}
