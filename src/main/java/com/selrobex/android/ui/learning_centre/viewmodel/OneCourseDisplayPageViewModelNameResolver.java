/*
 * Supplies the one course display page view model class name through Dagger's
 * checkNotNullFromProvides, so a null name fails at lookup instead of further downstream.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class OneCourseDisplayPageViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(OneCourseDisplayPageViewModelName.getClassName());
    }
}
