/*
 * Hands out the saved courses view model class name after Dagger's checkNotNullFromProvides
 * rejects a null value by throwing at once.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SavedCoursesViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(SavedCoursesViewModelName.getClassName());
    }
}
