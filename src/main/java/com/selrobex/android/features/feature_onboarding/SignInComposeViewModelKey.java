package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import kn.Injectable;

/**
 * Provides the key naming the sign-in view model.
 */
public abstract class SignInComposeViewModelKey implements Injectable {

    /**
     * Derived only from SignInComposeViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.d(SignInComposeViewModelName.getClassName());
    }

}
