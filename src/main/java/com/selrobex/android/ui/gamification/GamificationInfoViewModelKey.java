/*
 * Supplies a view model key string: the gamification info view model class name, passed through
 * Dagger's checkNotNullFromProvides before it is returned.
 */
package com.selrobex.android.ui.gamification;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public abstract class GamificationInfoViewModelKey implements Factory<String> {
    public static String viewModelKey() {
        // Same string as viewModelClassName(), passed through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(GamificationInfoViewModelNames.viewModelClassName());
    }
}
