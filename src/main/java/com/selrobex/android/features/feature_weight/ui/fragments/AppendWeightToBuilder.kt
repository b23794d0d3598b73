/*
 * Appends one weight, converted by Weight.toKilograms with the adapter's weightUnit and formatted
 * by Utils.formatMeasure, to the end of the caller's builder, keeping its existing text.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.text.SpannableStringBuilder
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.util.Utils

internal suspend fun WeightHistoryFragment.WeightItemAdapter.appendWeightToBuilder(
    builder: SpannableStringBuilder,
    wtKg: Double,
) {
    val context = context
    builder.append(
        Utils.formatMeasure(
            context, Weight.toKilograms(wtKg, weightUnit), 1
        )
    )
}
