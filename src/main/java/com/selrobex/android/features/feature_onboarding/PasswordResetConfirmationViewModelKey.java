package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key naming the password reset confirmation view model.
 */
public abstract class PasswordResetConfirmationViewModelKey implements Factory<String> {

    /**
     * Derived only from PasswordResetConfirmationViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(PasswordResetConfirmationViewModelName.getClassName());
    }

}
