/*
 * Builds the full-history ViewState from the view model's State, passing the result receiver and
 * translated records through unchanged and choosing the weight unit from the history account.
 */
package com.selrobex.android.features.feature_weight.mapper

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.features.feature_weight.view_model.WeightFullHistoryFragmentViewModel

class WeightFullHistoryStateMapper(private val context: Context) {

    fun toFullHistoryState(state: WeightFullHistoryFragmentViewModel.State): WeightFullHistoryFragmentViewModel.ViewState = WeightFullHistoryFragmentViewModel.ViewState(
        state.resultReceiver,
        state.translatedRecords,
        state.fullHistoryAccount?.weightMeasure ?: WeightMeasure.Kg
    )
}
