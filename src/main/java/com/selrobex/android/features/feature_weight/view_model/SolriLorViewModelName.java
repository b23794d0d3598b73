/*
 * Returns the fully qualified SolriLorViewModel class name as a fixed string.
 */
package com.selrobex.android.features.feature_weight.view_model;

public abstract class SolriLorViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel";
    }
}
