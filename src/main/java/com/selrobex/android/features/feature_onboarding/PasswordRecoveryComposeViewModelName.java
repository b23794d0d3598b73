/*
 * Returns one fixed, fully qualified class name as a constant string, computed from nothing.
 */
package com.selrobex.android.features.feature_onboarding;

public abstract class PasswordRecoveryComposeViewModelName {

    public static String getClassName() {
        return "com.selrobex.android.features.feature_onboarding.PasswordRecoveryComposeViewModel";
    }

}
