/*
 * Returns a fixed, fully qualified class name for the food-capture display screen.
 */
package com.selrobex.android.viewmodel;

public abstract class FoodCaptureDisplayViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.viewmodel.FoodCaptureDisplayComposableViewModel";
    }
}
