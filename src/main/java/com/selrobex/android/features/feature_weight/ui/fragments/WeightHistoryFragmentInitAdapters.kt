/*
 * Builds the portrait weight chart and the summary texts, then installs a new WeightItemAdapter on
 * the fragment. The chart is built from the dated entries and the start and goal weights. The
 * gained or lost amount and the amount still to go are read from the Ref holders when the method
 * runs, converted from kilograms and labelled. Streak state in the view model is updated before
 * the adapter is created. The flame animation plays once the adapter exists.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LeanPlumLabeled
import com.selrobex.android.cores.core_common_utils.utils.DatedEntry
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.ChartPoint
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.FSCombinedXYWithCustomLabelChart
import com.selrobex.android.util.Utils
import kotlin.jvm.internal.Ref
import com.selrobex.android.R
import streak.StreakCounterFactory

private class WeightHistoryFragmentInitAdapters(
    private val ctx: Context,
    private val arr: Array<DatedEntry>,
    private val startWeightKg: Double,
    private val goalWeightKg: Double,
    private val weightMeasure: LeanPlumLabeled,
    private val fragment: WeightHistoryFragment,
    private val isGainWeight: Boolean,
    private val differenceSoFar: Ref.DoubleRef,
    private val weightMeasureString: String,
    private val stillToGo: Ref.DoubleRef,
    private val daysAgo: Ref.IntRef
) {

    suspend operator fun invoke() {
        // toList().toTypedArray() hands the chart a fresh array, so later writes into arr's slots
        // don't reach it.
        val chart = UIUtils.createWeightChart(
            ctx,
            WeightHistoryFragment.PORTRAIT_CHART_X_OFFSET,
            WeightHistoryFragment.PORTRAIT_CHART_Y_OFFSET,
            arr.toList().toTypedArray(),
            startWeightKg,
            goalWeightKg,
            weightMeasure,
            Utils.entryLabelColor(),
            ChartPoint.Factory,
            Utils,
            FSCombinedXYWithCustomLabelChart.XAxisRenderer
        )
        val gainLabel = fragment.getString(if (isGainWeight) R.string.gained_so_far else R.string.lost_so_far)
        // A negative difference is shown as "0"; otherwise the kilogram value is converted to the
        // user's measure and formatted with one decimal digit, followed by the unit string.
        val differenceSoFarText = "$gainLabel: ${if (differenceSoFar.element < 0.0) "0" else Utils.formatDecimal(
            ctx,
            Weight.convertFromKg(
                differenceSoFar.element,
                weightMeasure
            ),
            1
        )} $weightMeasureString"
        val stillLabel = fragment.getString(R.string.still_to_go)
        // The same clamping applies here: any negative still-to-go value prints as "0", and a
        // value of zero or more is converted and formatted to one decimal.
        val stillToGoText = "$stillLabel: ${if (stillToGo.element < 0.0) "0" else Utils.formatDecimal(
            ctx,
            Weight.convertFromKg(
                stillToGo.element,
                weightMeasure
            ),
            1
        )} $weightMeasureString"
        // The final font size is the base item dimension plus the offset from
        // UIUtils.textSizeOffset, both in pixels from the fragment's resources.
        val fontSize = fragment.resources.getDimension(R.dimen.weight_item_font_size) +
            UIUtils.textSizeOffset(fragment.resources)
        val streakCount = StreakCounterFactory().create(fragment.requireContext()).getCount()
        val lastStreakCount = fragment.viewModel.getLastStreakCount()
        // The flame animation is shown only when a known streak has grown
        if (lastStreakCount >= 0 && lastStreakCount < streakCount) {
            fragment.viewModel.setShowFlameAnimation(true)
        }
        // The new count is stored only after the comparison, so the next call compares against it;
        // storing it first would make the check above never succeed.
        fragment.viewModel.setLastStreakCount(streakCount)
        val (streakText, showStreak, streakDescription) = fragment.loadStreakDetails()
        // Each call replaces the fragment's adapter with a new instance built from the current
        // view-model entries and the texts computed above.
        fragment.weightAdapter = fragment.WeightItemAdapter(
            fragment.requireContext(),
            fragment.viewModel.getWeightEntries(),
            weightMeasure,
            chart,
            differenceSoFarText,
            stillToGoText,
            fragment.viewModel.getStillToGoValue(),
            weightMeasureString,
            startWeightKg,
            goalWeightKg,
            daysAgo.element,
            fontSize,
            streakText,
            showStreak,
            streakDescription,
            fragment
        )
        // The flag is read back from the view model, not from the check above. A flag still true
        // from an earlier call also plays here, because in this code only the callback clears it.
        if (fragment.viewModel.shouldShowFlameAnimation()) {
            // Clearing the flag in the completion callback makes the animation play once rather
            // than on every rebuild.
            fragment.weightAdapter?.showFlameAnimation {
                fragment.viewModel.setShowFlameAnimation(false)
            }
        }
    }
}
