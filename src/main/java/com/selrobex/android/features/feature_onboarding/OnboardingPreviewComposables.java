/*
 * Wraps FirstComposable and SecondComposable once at class load, each with a distinct integer key;
 * the getters return the static fields.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.BindingInflater;

/**
 * Holds two composable icon lambdas.
 */
public final class OnboardingPreviewComposables {
    public static final OnboardingPreviewComposables INSTANCE = new OnboardingPreviewComposables();

    /**
     * The two wrapped bodies differ only in drawable: iconDefault for the first, iconAlternate for
     * the second.
     */
    public static BindingInflater firstComposable =
            ComposableLambdaKt.composableLambdaInstance(-494417848, false, FirstComposable.INSTANCE);
    public static BindingInflater secondComposable =
            ComposableLambdaKt.composableLambdaInstance(-1309441443, false, SecondComposable.INSTANCE);

    public final BindingInflater getFirstComposable() { return firstComposable; }

    public final BindingInflater getSecondComposable() { return secondComposable; }
}
