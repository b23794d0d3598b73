package com.selrobex.android.cores.core_utils;

/**
 * No-op implementation of ConstraintCallbacks for when callbacks are not needed.
 */
public final class NoOpCompletionListener implements RangeInputFilter.ConstraintCallbacks {

    /**
     * Package-private constructor, so only code in core_utils can create one.
     */
    NoOpCompletionListener() {}

    @Override
    public void onConstraintExceeded() {
        // Do Nothing
    }
}
