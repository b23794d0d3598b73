/*
 * Renders the full weight history into a RecyclerView: render takes the records and weight measure
 * from the view state, and bindAdapter reuses the WeightListAdapter already attached, or creates
 * and attaches one, then submits the list.
 */
package app.weighin.ui

import app.weight.input.WeightHistoryDelegate

import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import com.selrobex.android.features.feature_weight.adapter.WeightListAdapter
import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel

import kotlinx.coroutines.CoroutineScope

import ui.binding2.RecyclerBinding

class WeightHistoryBinder(
    private val binding: RecyclerBinding,
    private val coroutineScope: CoroutineScope,
    private val reactor: WeightHistoryDelegate
) {
    fun render(weighInViewState: WeightFullHistoryFragmentViewModel.ViewState) {
        bindAdapter(
            list = weighInViewState.localTranslatedWeightRecord,
            weightMeasure = weighInViewState.weightMeasure,
            coroutineScope = coroutineScope,
            reactor = reactor
        )
    }

    private fun bindAdapter(
        list: List<MealPlanDateSlot>,
        weightMeasure: DrinkTypeItem,
        coroutineScope: CoroutineScope,
        reactor: WeightHistoryDelegate
    ) {
        // Measure, scope and delegate only reach the adapter when it is first created; later
        // renders keep the attached adapter, so a new weightMeasure is not passed on.
        var weightListAdapter =
            (binding.recyclerView.adapter as? WeightListAdapter) ?: run {
                val adapter = WeightListAdapter(
                    weightMeasure,
                    coroutineScope,
                    reactor
                )
                binding.recyclerView.adapter = adapter
                adapter
            }

        weightListAdapter.submitList(list)
    }
}
