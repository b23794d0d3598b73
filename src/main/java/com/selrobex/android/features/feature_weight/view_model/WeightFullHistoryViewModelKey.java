package com.selrobex.android.features.feature_weight.view_model;

import dagger.internal.Preconditions;

import kn.a_2;

/**
 * Returns WeightFullHistoryViewModelName's string after Preconditions.d.
 */
public abstract class WeightFullHistoryViewModelKey implements a_2 {
    public static String getKey() {
        String className = WeightFullHistoryViewModelName.getClassName();
        return (String) Preconditions.d(className);
    }
}
