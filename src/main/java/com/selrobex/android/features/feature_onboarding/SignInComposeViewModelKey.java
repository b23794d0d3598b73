package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key naming the sign-in view model.
 */
public abstract class SignInComposeViewModelKey implements Factory<String> {

    /**
     * Derived only from SignInComposeViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(SignInComposeViewModelName.getClassName());
    }

}
