/*
 * Writes the given GoogleSignInUseCase straight into the fragment's googleSignInUseCase field; a
 * null fragment throws NullPointerException.
 */
package com.selrobex.android.features.feature_settings.ui.compose;

import app.signin.GoogleSignInUseCase;

public abstract class ComposeSettingFragmentHelper {
    public static void setDelegate(final ComposeSettingFragment instance, final GoogleSignInUseCase useCase) {
        instance.googleSignInUseCase = useCase;
    }
}
