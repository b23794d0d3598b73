/*
 * Suspending extension on WeightHistoryFragment that only calls persistCurrentWeightData.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

suspend fun WeightHistoryFragment.setupListeners1() {
    persistCurrentWeightData()
}
