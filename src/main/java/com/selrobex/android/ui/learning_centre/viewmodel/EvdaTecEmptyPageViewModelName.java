/*
 * Returns the fully qualified class name of the EvdaTec empty page view model as a fixed string.
 */
package com.selrobex.android.ui.learning_centre.viewmodel;

public abstract class EvdaTecEmptyPageViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.learning_centre.viewmodel.EvdaTecEmptyPageViewModel";
    }
}
