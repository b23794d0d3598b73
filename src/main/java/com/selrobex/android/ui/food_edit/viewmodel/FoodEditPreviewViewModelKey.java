/*
 * Supplies the fully qualified FoodEditPreviewViewModel class name as a string.
 */
package com.selrobex.android.ui.food_edit.viewmodel;

public abstract class FoodEditPreviewViewModelKey {
    public static String getClassName() {
        return "com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel";
    }
}
