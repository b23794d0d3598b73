/*
 * Returns the fully qualified class name of the one course display page view model as a string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class OneCourseDisplayPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.OneCourseDisplayPageViewModel";
    }
}
