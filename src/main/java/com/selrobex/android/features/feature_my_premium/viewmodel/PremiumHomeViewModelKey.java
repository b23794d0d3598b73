package com.selrobex.android.features.feature_my_premium.viewmodel;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key naming the premium home view model.
 */
public abstract class PremiumHomeViewModelKey implements Factory<String> {

    /**
     * Derived only from PremiumHomeViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(PremiumHomeViewModelName.getClassName());
    }

}
