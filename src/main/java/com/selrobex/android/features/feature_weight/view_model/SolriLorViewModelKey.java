package com.selrobex.android.features.feature_weight.view_model;

import dagger.internal.Preconditions;

import kn.a_2;

/**
 * Returns SolriLorViewModelName's string after Preconditions.d.
 */
public abstract class SolriLorViewModelKey implements a_2 {
    public static String getKey() {
        String className = SolriLorViewModelName.getClassName();
        return (String) Preconditions.d(className);
    }
}
