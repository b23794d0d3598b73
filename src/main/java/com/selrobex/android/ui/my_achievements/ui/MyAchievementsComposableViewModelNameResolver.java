/*
 * Supplies the achievements composable view model class name through Dagger's
 * checkNotNullFromProvides, so a null name throws at once instead of being returned.
 */
package com.selrobex.android.ui.my_achievements.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MyAchievementsComposableViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(MyAchievementsComposableViewModelName.getClassName());
    }
}
