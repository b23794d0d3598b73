/*
 * Returns a fixed, fully qualified class name for the bottom navigation view model.
 */
package com.selrobex.android.ui.bottom_nav.viewmodel;

public abstract class BottomNavigationActivityViewModelName {
    public static String getClassName(){
        return  "com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel";
    }
}
