/*
 * Suspending extension that passes the given view to onWeightRowPlusMinusClick.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.view.View

suspend fun WeightHistoryFragment.setupListeners4(view: View) {
    onWeightRowPlusMinusClick(view)
}
