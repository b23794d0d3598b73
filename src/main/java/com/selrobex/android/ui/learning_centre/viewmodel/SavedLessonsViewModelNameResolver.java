/*
 * Supplies the saved lessons view model class name through Dagger's checkNotNullFromProvides,
 * which throws immediately if the name is null.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SavedLessonsViewModelNameResolver implements Factory<String> {
    public static String getResolvedClassName() {
        return (String) Preconditions.checkNotNullFromProvides(SavedLessonsViewModelName.getClassName());
    }
}
