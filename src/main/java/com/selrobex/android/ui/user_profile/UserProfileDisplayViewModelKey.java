/*
 * Exposes the user-profile view model class name as a Dagger factory key, null-checked as a
 * provides result.
 */
package com.selrobex.android.ui.user_profile;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class UserProfileDisplayViewModelKey implements Factory<String> {
    public static String key() {
        return Preconditions.checkNotNullFromProvides(UserProfileDisplayViewModelName.getViewModelClassName());
    }
}
