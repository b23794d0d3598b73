/*
 * Passes a weight update for one list position, with an optional unit, straight to the
 * full-history view model's sendWeightResult.
 */
package app.weight.input

import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel
import ui.binding2.RecyclerBinding

class WeightHistoryDelegate(
    private val binding: RecyclerBinding,
    private val viewModel: WeightFullHistoryFragmentViewModel
) {
    fun updateWeightEntry(position: Int, weight: Double, unit: String?) {
        viewModel.sendWeightResult(position, weight, unit)
    }
}
