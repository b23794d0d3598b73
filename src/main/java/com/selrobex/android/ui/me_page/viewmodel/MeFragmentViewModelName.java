/*
 * Returns the fully qualified class name of the me page view model.
 */
package com.selrobex.android.ui.me_page.viewmodel;

public abstract class MeFragmentViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.ui.me_page.viewmodel.MeFragmentViewModel";
    }
}
