/*
 * Provides a String key through static getKey, so the abstract class never needs an instance; a
 * null name would throw instead of being returned.
 */
package com.selrobex.android.features.feature_weight.view_model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns WeightFullHistoryViewModelName's string after Preconditions.checkNotNullFromProvides.
 */
public abstract class WeightFullHistoryViewModelKey implements Factory<String> {
    public static String getKey() {
        String className = WeightFullHistoryViewModelName.getClassName();
        return Preconditions.checkNotNullFromProvides(className);
    }
}
