package com.selrobex.android.ui.rating_survey.domain;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ProcessLifecycleOwner;

import kotlinx.coroutines.CoroutineScope;

public final class RatingSurveyScopeHolder {
    /**
     * The only instance; the private constructor below prevents any other.
     */
    public static final RatingSurveyScopeHolder instance = new RatingSurveyScopeHolder();

    private RatingSurveyScopeHolder() {
    }

    // This creates a scope that lives as long as the app process
    public final CoroutineScope scope() {
        // Work launched here is not cancelled when a screen closes, so it can outlive the survey
        // UI.
        return LifecycleOwnerKt.getLifecycleScope(ProcessLifecycleOwner.Companion.get());
    }
}
