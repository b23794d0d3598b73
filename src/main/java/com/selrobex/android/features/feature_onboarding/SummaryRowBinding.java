package com.selrobex.android.features.feature_onboarding;

public abstract class SummaryRowBinding implements kn.a_2 {

    /**
     * Returns the view model class name, checked for null.
     */
    public static String resolveViewModelName() {
        // Reads the password recovery view model's name, not an onboarding one.
        return (String) dagger.internal.Preconditions.d(PasswordRecoveryComposeViewModelName.getClassName());
    }
}
