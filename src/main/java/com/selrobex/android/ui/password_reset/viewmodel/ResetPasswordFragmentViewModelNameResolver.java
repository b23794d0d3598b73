/*
 * Gives the reset password fragment view model class name after a Dagger checkNotNullFromProvides
 * call, so a null name fails at lookup rather than later.
 */
package com.selrobex.android.ui.password_reset.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ResetPasswordFragmentViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(ResetPasswordFragmentViewModelName.getClassName());
    }
}
