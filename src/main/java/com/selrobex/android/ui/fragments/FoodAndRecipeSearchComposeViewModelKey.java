/*
 * Supplies the fully qualified FoodAndRecipeSearchComposeViewModel class name as a string.
 */
package com.selrobex.android.ui.fragments;

public abstract class FoodAndRecipeSearchComposeViewModelKey {
    public static String getClassName() {
        return "com.selrobex.android.ui.fragments.FoodAndRecipeSearchComposeViewModel";
    }
}
