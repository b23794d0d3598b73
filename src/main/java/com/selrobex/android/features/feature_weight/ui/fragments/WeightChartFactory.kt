package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_entity.domain.WeightEntry
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.FSCombinedXYWithCustomLabelChart
import com.selrobex.android.util.Utils
import org.achartengine.GraphicalView

/**
 * The weight page's chart: the weigh-ins of the last three months up to today, drawn against the
 * start and goal weight in the user's unit (the landscape chart spans five months).
 */
internal object WeightChartFactory {
    private const val MONTHS_SHOWN = 3
    private const val MIN_MONTH_BLOCKS = 4

    suspend fun create(
        context: Context,
        weightEntries: Array<DailyEntry>,
        startWeightKg: Double,
        goalWeightKg: Double,
        measure: WeightMeasure
    ): GraphicalView = UIUtils.constructMonthWeightHistoryChart(
        context,
        MONTHS_SHOWN,
        MIN_MONTH_BLOCKS,
        weightEntries,
        startWeightKg,
        goalWeightKg,
        measure,
        Utils.getTodayDateInt(),
        WeightEntry.Factory,
        Utils,
        FSCombinedXYWithCustomLabelChart.CombinedChartFactory
    )
}
