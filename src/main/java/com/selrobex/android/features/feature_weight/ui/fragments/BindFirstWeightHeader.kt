/*
 * Shows firstWeight in the header's first value view, converted with the adapter's weightUnit and
 * formatted by Utils.formatMeasure, overwriting any text a recycled holder had.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.util.Utils

internal suspend fun WeightHistoryFragment.WeightItemAdapter.bindFirstWeightHeader(headerRowViewHolder: WeightHistoryFragment.HeaderViewHolder) {
    val context = context
    headerRowViewHolder.firstValueView.text = Utils.formatMeasure(
        context,
        Weight.toKilograms(firstWeight, weightUnit), 1
    )
}
