/*
 * Returns a fixed, fully qualified class name for food image capture.
 */
package com.selrobex.android.viewmodel;

public abstract class FoodImageCaptureViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel";
    }
}
