/*
 * Shows thirdWeight in the header's third value view, converted with the adapter's weightUnit and
 * formatted by Utils.formatMeasure, overwriting any text a recycled holder had.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.util.Utils

internal suspend fun WeightHistoryFragment.WeightItemAdapter.bindThirdWeightHeader(headerRowViewHolder: WeightHistoryFragment.HeaderViewHolder) {
    val context = context
    headerRowViewHolder.thirdValueView.text = Utils.formatMeasure(
        context,
        Weight.toKilograms(thirdWeight, weightUnit), 1
    )
}
