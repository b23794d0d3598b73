/*
 * Returns the fully qualified class name of the saved lessons view model as a fixed string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class SavedLessonsViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.SavedLessonsViewModel";
    }
}
