package com.selrobex.android.features.feature_my_premium.viewmodel;

import dagger.internal.Preconditions;

import kn.Injectable;

/**
 * Provides the key naming the premium home view model.
 */
public abstract class PremiumHomeViewModelKey implements Injectable {

    /**
     * Derived only from PremiumHomeViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.d(PremiumHomeViewModelName.getClassName());
    }

}
