/*
 * Shows secondWeight in the header's second value view, converted with the adapter's weightUnit
 * and formatted by Utils.formatMeasure, overwriting any text a recycled holder had.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.util.Utils

internal suspend fun WeightHistoryFragment.WeightItemAdapter.bindSecondWeightHeader(headerRowViewHolder: WeightHistoryFragment.HeaderViewHolder) {
    val context = context
    headerRowViewHolder.secondValueView.text = Utils.formatMeasure(
        context,
        Weight.toKilograms(secondWeight, weightUnit), 1
    )
}
