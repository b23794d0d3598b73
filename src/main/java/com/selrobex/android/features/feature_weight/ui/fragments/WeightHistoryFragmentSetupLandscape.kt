/*
 * Builds the landscape monthly weight chart from the daily entries and the account's start weight,
 * goal weight and weight measure, and puts it into frameLayout in place of whatever was there. The
 * y-axis label views are passed to the chart builder as an array. Any exception from building or
 * inserting the chart is logged and not rethrown, so the caller carries on without a chart.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Context
import android.util.Log
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.ChartEntry.EntryFactory
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.FSCombinedXYWithCustomLabelChart.CombinedChartFactory
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.achartengine.GraphicalView

private suspend fun CoroutineScope.buildLandscapeChart(
    fragment: WeightHistoryFragment,
    ctx: Context,
    arr: Array<DailyEntry>,
    account: Account,
    yAxisLabels: ArrayList<TextView>
) {
    try {
        // the chart gets its own copy of the entries
        val chart: GraphicalView? = UIUtils.constructMonthWeightHistoryChartWithLabels(
            ctx,
            WeightHistoryFragment.typeFive,
            WeightHistoryFragment.typeSix,
            arrayOf(*arr),
            account.startWeightKg,
            account.goalWeightKg,
            account.weightMeasure,
            Utils.getScreenDensity(),
            true,
            yAxisLabels.toTypedArray(),
            EntryFactory, com.selrobex.android.util.Utils,
            CombinedChartFactory
        )
        // Removing all views first keeps a single chart in the frame when this runs again; if
        // binding or frameLayout is null, nothing is removed or added.
        fragment.binding?.apply {
            fragment.binding?.frameLayout?.removeAllViews()
            fragment.binding?.frameLayout?.addView(chart)
        }
    } catch (ex: Exception) {
        // The log records whether the coroutine scope was still active when the failure happened,
        // which tells a failure during cancellation apart from one in a live scope.
        Log.e(WeightHistoryFragment.logTag, "Failed construct weight chart, is active ${isActive}", ex)
    }
}
