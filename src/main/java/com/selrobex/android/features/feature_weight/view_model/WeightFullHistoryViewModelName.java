/*
 * Returns the fully qualified name of WeightFullHistoryFragmentViewModel as a fixed string, read
 * by WeightFullHistoryViewModelKey.
 */
package com.selrobex.android.features.feature_weight.view_model;

public abstract class WeightFullHistoryViewModelName {
    public static String getClassName() {
        return "com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel";
    }
}
