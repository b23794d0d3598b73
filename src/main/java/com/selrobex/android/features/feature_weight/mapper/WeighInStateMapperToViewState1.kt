package com.selrobex.android.features.feature_weight.mapper

import android.content.Context
import com.selrobex.android.features.feature_weight.view_model.SolriLorViewModel
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import repository.RepositoryFactory
import kotlin.jvm.internal.Ref
import kotlin.math.abs

// Fills in the weigh-in text and the weight unit label used by the view state
internal fun toViewStateBlock(
    context: Context,
    state: SolriLorViewModel.State,
    currentWeighInValue: Ref.ObjectRef<String>,
    weightMeasurement: Ref.ObjectRef<String>
): suspend CoroutineScope.() -> Unit = {
    currentWeighInValue.element = state.weighInText ?: Utils.formatNumber(context, abs(state.weighInValue), 1)
    weightMeasurement.element = state.account?.weightMeasure?.toString(context)
        ?: RepositoryFactory().preferences(context).getWeightMeasure(context).toString(context)
}
