/*
 * Supplies the featured courses page view model class name, checked by Dagger's
 * checkNotNullFromProvides so that a null name throws rather than being returned.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FeaturedCoursesPageViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(FeaturedCoursesPageViewModelName.getClassName());
    }
}
