/*
 * Returns the fully qualified class name of the explore tab one specific collection page view
 * model as a string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class ExploreTabOneSpecificCollectionPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.ExploreTabOneSpecificCollectionPageViewModel";
    }
}
