/*
 * Supplies the password recovery fragment view model class name through Dagger's
 * checkNotNullFromProvides, which throws immediately on a null name.
 */
package com.selrobex.android.ui.password_recovery.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PasswordRecoveryFragmentViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(PasswordRecoveryFragmentViewModelName.getClassName());
    }
}
