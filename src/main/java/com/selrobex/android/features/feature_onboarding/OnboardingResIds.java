/*
 * Three literal int ids with consecutive values, 2131099692 through 2131099694, held as
 * compile-time constants.
 */
package com.selrobex.android.features.feature_onboarding;

public abstract class OnboardingResIds {

    public static final int firstRes = 2131099692;

    public static final int secondRes = 2131099693;

    public static final int thirdRes = 2131099694;

}
