/*
 * A single-method target that OnboardingActivityBase casts the generated component to.
 */
package com.selrobex.android.features.feature_onboarding;

public interface OnboardingActivityInjector {

    void inject(OnboardingActivity activity);

}
