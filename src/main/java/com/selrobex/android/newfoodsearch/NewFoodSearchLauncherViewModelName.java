/*
 * Returns the fully qualified NewFoodSearchLauncherViewModel class name as a fixed string.
 */
package com.selrobex.android.newfoodsearch;

public abstract class NewFoodSearchLauncherViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.newfoodsearch.NewFoodSearchLauncherViewModel";
    }
}
