/*
 * Static getKey needs no Factory instance and yields the SolriLorViewModel name as a String key; a
 * null name would throw instead of reaching callers.
 */
package com.selrobex.android.features.feature_weight.view_model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns SolriLorViewModelName's string after Preconditions.checkNotNullFromProvides.
 */
public abstract class SolriLorViewModelKey implements Factory<String> {
    public static String getKey() {
        String className = SolriLorViewModelName.getClassName();
        return Preconditions.checkNotNullFromProvides(className);
    }
}
