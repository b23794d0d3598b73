package com.selrobex.android.ui.password_reset_confirmation.viewmodel;

import dagger.internal.Preconditions;

import kn.a_2;

public abstract class PasswordResetConfirmationViewModelKey implements a_2 {
    /**
     * The key is the class name string passed through Preconditions.d.
     */
    public static String get() {
        return Preconditions.d(PasswordResetConfirmationViewModelName.get());
    }
}
