package com.selrobex.android.features.feature_onboarding;

import dagger.internal.Preconditions;

import kn.Injectable;

/**
 * Provides the key naming the onboarding view model.
 */
public abstract class OnboardingViewModelKey implements Injectable {

    /**
     * Derived only from OnboardingViewModelName, so the key follows that string.
     */
    public static String getKey() {
        return Preconditions.d(OnboardingViewModelName.getClassName());
    }

}
