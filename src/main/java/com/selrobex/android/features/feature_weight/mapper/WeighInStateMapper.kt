/*
 * Maps the weight view model's State to its ViewState, formatting the weigh-in value and unit text
 * with the context and deriving visibility and fade flags. The whole mapping runs inside
 * runBlocking, which blocks the calling thread.
 */
package com.selrobex.android.features.feature_weight.mapper

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.runBlocking
import kotlin.math.abs

class WeighInStateMapper(
    private val context: Context
) {
    fun toViewState(state: SolriLorViewModel.State) =
        runBlocking {
            // Text the user has typed wins; otherwise the absolute current value is formatted, so
            // -72.5 shows as 72.5.
            val currentWeighInValue = state.currentInputValue
                ?: Utils.instance.formatMeasure(
                    context,
                    abs(state.currentValue),
                    1
                )
            // Falls back to the widget helper's unit when there is no account or it has no
            // weightMeasure.
            val weightMeasurement = state.account?.weightMeasure?.toString(context)
                ?: WidgetComponentProvider().getUtilityHelper(context).getWidgetWeightMeasure(
                    context
                ).toString(context)

            // Needs at least two records, so a lone record or a missing account gives false.
            val hasAccountRecordsToDelete =
                state.weightType == WeightType.CURRENT && (state.account?.weightRecords?.size ?: 0) > 1

            SolriLorViewModel.ViewState(
                isDeleteButtonVisible = hasAccountRecordsToDelete,
                currentWeighInValue = currentWeighInValue,
                clearFocusFromInputViews = state.clearFocusFromInputViews,
                weightMeasurementText = weightMeasurement,
                weighInText = state.weightType?.toCustomString(context).orEmpty(),
                note = state.note,
                shouldShowFullHistoryView = state.weightType == WeightType.START,
                fadeDecreaseIncreaseButtons = state.isWeightInputOnFocus || state.isJournalEntryInputOnFocus,
                fadeWeighInInputText = state.isJournalEntryInputOnFocus,
                fadeWeighInMeasurementText = state.isWeightInputOnFocus || state.isJournalEntryInputOnFocus,
            )
        }
}
