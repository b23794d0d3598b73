package com.selrobex.android.ui.user_profile;

import dagger.internal.Preconditions;
import di.ValueFactory;

public abstract class UserProfileDisplayViewModelKey implements ValueFactory {
    /**
     * Delegates to UserProfileDisplayViewModelName so the class name string lives in one place
     * only.
     */
    public static String resolveViewModelClassName() {
        return (String) Preconditions.d(UserProfileDisplayViewModelName.getViewModelClassName());
    }
}
