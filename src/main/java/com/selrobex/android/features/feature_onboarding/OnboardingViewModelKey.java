package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Provides the key naming the onboarding view model.
 */
public abstract class OnboardingViewModelKey implements Factory<String> {

    /**
     * Derived only from OnboardingViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(OnboardingViewModelName.getClassName());
    }

}
