package com.selrobex.android.ui.user_profile;

import dagger.internal.Preconditions;

import di.InjectableBase;

public abstract class UserProfileViewModelNameProvider implements InjectableBase {
    public static String viewModelName() {
        // Name is null-checked; null throws NullPointerException before reaching callers.
        return Preconditions.checkNotNullFromProvides(UserProfileViewModelName.viewModelName());
    }
}
