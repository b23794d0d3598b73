/*
 * Builds the landscape weight chart from the account's start weight, goal weight and weight
 * measure, together with the supplied y-axis label views. It then puts that chart into the
 * fragment's landscape holder in place of any earlier one. Any exception during construction or
 * insertion is logged, not rethrown. The log includes whether the calling coroutine scope was
 * still active.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Context
import android.util.Log
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.ChartPoint
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.FSCombinedXYWithCustomLabelChart
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private class WeightHistoryFragmentSetupLandscapeView(
    private val ctx: Context,
    private val arr: Array<DatedEntry>,
    private val account: Account,
    private val yAxisLabels: ArrayList<TextView>,
    private val fragment: WeightHistoryFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // The label TextViews are passed as an array, so the chart receives the views
            // themselves rather than their text.
            val chart = UIUtils.createLandscapeWeightChart(
                ctx,
                WeightHistoryFragment.LANDSCAPE_CHART_X_OFFSET,
                WeightHistoryFragment.LANDSCAPE_CHART_Y_OFFSET,
                arr.toList().toTypedArray(),
                account.getStartWeightKg(),
                account.getGoalWeightKg(),
                account.getWeightMeasure(),
                Utils.entryLabelColor(),
                true,
                yAxisLabels.toTypedArray(),
                ChartPoint.Factory,
                Utils,
                FSCombinedXYWithCustomLabelChart.XAxisRenderer
            )
            // Clearing first leaves only the newest chart in the holder; if binding or the holder
            // is null, both steps are skipped silently.
            fragment.binding?.landscapeChartHolder?.removeAllViews()
            fragment.binding?.landscapeChartHolder?.addView(chart)
        } catch (e: Exception) {
            // Recording scope.isActive in the log tells whether the failure happened after the
            // scope had been cancelled.
            Log.e(WeightHistoryFragment.LOG_TAG, "Failed construct weight chart, is active ${scope.isActive}", e)
        }
    }
}
