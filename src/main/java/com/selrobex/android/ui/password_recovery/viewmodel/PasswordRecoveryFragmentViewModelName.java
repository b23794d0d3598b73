/*
 * Returns the fully qualified class name of the password recovery fragment view model as a string.
 */
package com.selrobex.android.ui.password_recovery.viewmodel;

public abstract class PasswordRecoveryFragmentViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.password_recovery.viewmodel.PasswordRecoveryFragmentViewModel";
    }
}
