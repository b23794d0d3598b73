package com.selrobex.android.ui.password_reset.viewmodel;

import kn.a_2;

public abstract class ResetPasswordFragmentViewModelNameResolver implements a_2 {
    public static String getResolvedClassName() {
        // The result is cast to String, so a non-String return throws ClassCastException.
        return (String) dagger.internal.b_2.d(ResetPasswordFragmentViewModelName.getClassName());
    }
}
