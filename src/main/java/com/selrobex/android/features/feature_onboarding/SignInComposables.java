package com.selrobex.android.features.feature_onboarding;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rn.BindingInflater;

/**
 * Holds the composable lambda drawing the sign-in icon.
 */
public final class SignInComposables {
    /**
     * Shared holder; the lambda lives in the static field.
     */
    public static final SignInComposables INSTANCE = new SignInComposables();

    /**
     * The integer is this lambda's group key; false is the tracked flag.
     */
    public static BindingInflater signInComposable =
            ComposableLambdaKt.composableLambdaInstance(1899219889, false, SignInComposable.INSTANCE);

    public final BindingInflater getSignInComposable() { return signInComposable; }
}
