/*
 * Keeps four ComposableLambdaKt wrappers, each built once at class load from a singleton body
 * class with its own integer key and false. The INSTANCE getters return whatever the public static
 * fields currently hold.
 */
package com.selrobex.android.features.feature_onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.BindingInflater;

/**
 * Holds the composable lambdas drawing the onboarding icons.
 */
public final class OnboardingComposables {
    public static final OnboardingComposables INSTANCE = new OnboardingComposables();

    /**
     * labelComposable and contentComposable wrap bodies that make the same tinted sizedIcon call.
     */
    public static BindingInflater labelComposable =
            ComposableLambdaKt.composableLambdaInstance(236007754, false, LabelComposable.INSTANCE);
    public static BindingInflater contentComposable =
            ComposableLambdaKt.composableLambdaInstance(352577000, false, ContentComposable.INSTANCE);
    /**
     * trailingComposable and spacerComposable both wrap bodies that pass the defaultIcon painter
     * with a 0L colour.
     */
    public static BindingInflater trailingComposable =
            ComposableLambdaKt.composableLambdaInstance(-1242894661, false, TrailingComposable.INSTANCE);
    public static BindingInflater spacerComposable =
            ComposableLambdaKt.composableLambdaInstance(2029797039, false, SpacerComposable.INSTANCE);

    public final BindingInflater getLabelComposable() { return labelComposable; }

    public final BindingInflater getContentComposable() { return contentComposable; }

    public final BindingInflater getTrailingComposable() { return trailingComposable; }

    public final BindingInflater getSpacerComposable() { return spacerComposable; }
}
