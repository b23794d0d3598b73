/*
 * Sets both the chart view and the chart's empty view with setVisibleOrGone, using dsManager's
 * chart-enabled flag.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone

suspend fun WeightHistoryFragment.updateWeightChartVisibility(
    weightChartRowViewHolder: WeightHistoryFragment.ChartViewHolder,
) {
    // The flag is read once, so both views get the same value.
    val isEnabled = dsManager.isChartEnabled()
    weightChartRowViewHolder.chartView.setVisibleOrGone(isEnabled)
    weightChartRowViewHolder.chartEmptyView.setVisibleOrGone(isEnabled)
}
