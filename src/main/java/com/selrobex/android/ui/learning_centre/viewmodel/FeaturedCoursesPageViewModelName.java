/*
 * Returns the fully qualified class name of the featured courses page view model as a fixed
 * string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class FeaturedCoursesPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.FeaturedCoursesPageViewModel";
    }
}
