/*
 * Provides the user-profile view-model name, read from the display name holder and checked
 * non-null by Dagger before it is returned.
 */
package com.selrobex.android.ui.user_profile;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class UserProfileViewModelNameProvider implements Factory<String> {
    public static String viewModelName() {
        return Preconditions.checkNotNullFromProvides(UserProfileDisplayViewModelName.getViewModelClassName());
    }
}
