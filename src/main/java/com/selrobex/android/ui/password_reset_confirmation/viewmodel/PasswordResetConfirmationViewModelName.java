/*
 * Supplies the fully qualified view model class name string that
 * PasswordResetConfirmationViewModelKey returns.
 */
package com.selrobex.android.ui.password_reset_confirmation.viewmodel;

public abstract class PasswordResetConfirmationViewModelName {

    public static String get() {
        return "com.selrobex.android.ui.password_reset_confirmation.viewmodel.PasswordResetConfirmationViewModel";
    }

}
