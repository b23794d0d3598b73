package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import kn.Injectable;

/**
 * Provides the key naming the password reset confirmation view model.
 */
public abstract class PasswordResetConfirmationViewModelKey implements Injectable {

    /**
     * Derived only from PasswordResetConfirmationViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.d(PasswordResetConfirmationViewModelName.getClassName());
    }

}
