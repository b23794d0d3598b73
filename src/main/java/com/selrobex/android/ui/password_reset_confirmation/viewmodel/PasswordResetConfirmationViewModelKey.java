package com.selrobex.android.ui.password_reset_confirmation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PasswordResetConfirmationViewModelKey implements Factory<String> {
    /**
     * The key is the class name string passed through Preconditions.checkNotNullFromProvides.
     */
    public static String key() {
        return Preconditions.checkNotNullFromProvides(PasswordResetConfirmationViewModelName.get());
    }
}
