/*
 * Returns the fully qualified class name of the reset password fragment view model as a string.
 */
package com.selrobex.android.ui.password_reset.viewmodel;

public abstract class ResetPasswordFragmentViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.password_reset.viewmodel.ResetPasswordFragmentViewModel";
    }
}
