/*
 * Holds one literal int layout id, which javac inlines as a compile-time constant.
 */
package com.selrobex.android.features.feature_onboarding;

public abstract class OnboardingLayoutRes {

    public static final int layoutId = 2131558940;

}
