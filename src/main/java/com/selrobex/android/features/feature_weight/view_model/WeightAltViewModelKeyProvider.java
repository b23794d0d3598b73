/*
 * Supplies the weight view-model key: WeightAltViewModelClassName's class name, passed through
 * Preconditions.d and cast to String.
 */
package com.selrobex.android.features.feature_weight.view_model;

import dagger.internal.Preconditions;

import mn.a_2;

public abstract class WeightAltViewModelKeyProvider implements a_2 {
    public static String provideViewModelKey() {
        return (String) Preconditions.d(WeightAltViewModelClassName.viewModelClassName());
    }
}
