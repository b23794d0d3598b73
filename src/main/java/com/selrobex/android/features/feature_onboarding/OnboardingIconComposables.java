/*
 * Wraps IconComposable once at class load and exposes it through INSTANCE's getter; unlike the
 * sibling holders, this one is a Function2 taking no colour argument.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.Function2;

/**
 * Holds the composable lambda drawing the onboarding icon.
 */
public final class OnboardingIconComposables {
    public static final OnboardingIconComposables INSTANCE = new OnboardingIconComposables();

    public static Function2 iconComposable =
            ComposableLambdaKt.composableLambdaInstance(315805427, false, IconComposable.INSTANCE);

    public final Function2 getIconComposable() {
        return iconComposable;
    }
}
