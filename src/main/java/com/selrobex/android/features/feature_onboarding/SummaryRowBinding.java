package com.selrobex.android.features.feature_onboarding;

public abstract class SummaryRowBinding implements dagger.internal.Factory<String> {

    /**
     * Returns the view model class name, checked for null.
     */
    public static String resolveViewModelName() {
        // Reads the password recovery view model's name, not an onboarding one.
        return dagger.internal.Preconditions.checkNotNullFromProvides(PasswordRecoveryComposeViewModelName.getClassName());
    }
}
