package com.selrobex.android.cores.core_common_components;

/**
 * Gives only a yes or no answer and does not say when it may change between calls.
 */
public interface FeatureFlagged {
    public abstract boolean isFeatureEnabled();
}
