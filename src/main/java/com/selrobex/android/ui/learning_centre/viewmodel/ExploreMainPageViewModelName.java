/*
 * Returns the fully qualified class name of the explore main page view model as a fixed string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class ExploreMainPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.ExploreMainPageViewModel";
    }
}
