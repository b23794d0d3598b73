/*
 * Returns the fully qualified class name of the all-collections page view model as a fixed string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class AllCollectionsPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.AllCollectionsPageViewModel";
    }
}
